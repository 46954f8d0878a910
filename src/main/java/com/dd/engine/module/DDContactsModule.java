/*
 * Lets JS read device contacts. pickContact opens a single-contact picker with request code 11 and
 * answers later from onActivityResult. pickContactsAll reads every contact on a ThreadPool worker
 * and answers right away. Because the picker result arrives in a separate callback, pickContact
 * keeps its callbackId in a field, and a second pickContact before the first returns overwrites
 * it.
 */
package com.dd.engine.module;

import android.content.Intent;

import com.dd.engine.R;
import com.dd.engine.bean.ContactsBean;
import com.dd.engine.utils.ContactsUtil;
import com.dd.engine.utils.FastJsonUtil;
import com.dd.engine.utils.ThreadPool;
import com.taobao.weex.common.WXModuleAnno;

import java.util.ArrayList;

/**
 * 联系人相关
 */
public class DDContactsModule extends DDBaseModule {

    private String callbackId = null;//由于回调函数是异步的,声明一个成员变量，在回调函数中使用

    /**
     * 用户选择单个联系人
     */
    @WXModuleAnno(runOnUIThread = false)
    public void pickContact(String callbackId) {
        this.callbackId = callbackId;
        // The request code 11 must match the case in onActivityResult.
        ContactsUtil.startPick(getContext(), 11);
    }

    /**
     * 获取所有联系人
     */
    @WXModuleAnno(runOnUIThread = false)
    public void pickContactsAll(final String callbackId) {

        //开启线程,获取所有联系人信息
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContactsBean> allContacts = ContactsUtil.getAllContacts(getContext());
                // The list's toString output is parsed as JSON into a generic object before being
                // sent.
                Object contactsData = FastJsonUtil.parseObject(allContacts.toString(),Object.class);
                callBackObject(CALL_BACK_SUCCESS, contactsData, callbackId);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When there is no result Intent, nothing is sent back to JS.
        if (data == null)
            return;
        switch (requestCode) {
            case 11://选择联系人的响应码
                ArrayList<String> phonesFromUri = ContactsUtil.getPhonesFromUri(getApplicationContext(), data.getData());
                ArrayList<ContactsBean> phones = new ArrayList<>();
                // The list holds the contact name at index 0 followed by its phone numbers, so
                // fewer than two entries means no number was found.
                if (phonesFromUri == null || phonesFromUri.size() <= 1) {
                    //取值失败
                    toast(R.string.module_contacts_text_get_fail);
                    callBackObject(CALL_BACK_FAILURE, null, callbackId);
                    return;
                }
                // For ["Ann", "111", "222"], the loop yields two beans: Ann/111 and Ann/222.
                String name = phonesFromUri.get(0);
                for (int i = 1; i < phonesFromUri.size(); i++) {
                    ContactsBean contactsBean = new ContactsBean();
                    contactsBean.setName(name);
                    contactsBean.setPhone(phonesFromUri.get(i));
                    phones.add(contactsBean);
                }
                callBackObject(CALL_BACK_SUCCESS, phones, callbackId);
                break;
        }
    }
}
