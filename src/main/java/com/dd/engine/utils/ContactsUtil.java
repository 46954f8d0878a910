package com.dd.engine.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.dd.engine.bean.ContactsBean;

import java.util.ArrayList;

/**
 * 联系人工具: 系统联系人选择器和通讯录读取
 */
public class ContactsUtil {

    /** Opens the system contact picker; the picked contact's uri comes back to the activity's onActivityResult. */
    public static void startPick(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI), requestCode);
    }

    /** Every number of the address book, one bean per number with its contact's name. */
    public static ArrayList<ContactsBean> getAllContacts(Context context) {
        ArrayList<ContactsBean> contacts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactsBean bean = new ContactsBean();
                bean.setName(cursor.getString(0));
                bean.setPhone(cursor.getString(1));
                contacts.add(bean);
            }
            cursor.close();
        }
        return contacts;
    }

    /** The picked contact's name (index 0) followed by its numbers; null when the contact is not found. */
    public static ArrayList<String> getPhonesFromUri(Context context, Uri contactUri) {
        ContentResolver resolver = context.getContentResolver();
        Cursor contact = resolver.query(contactUri, new String[]{Contacts._ID, Contacts.DISPLAY_NAME}, null, null, null);
        if (contact == null) {
            return null;
        }
        ArrayList<String> result = null;
        if (contact.moveToFirst()) {
            result = new ArrayList<>();
            result.add(contact.getString(1));
            Cursor phones = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER},
                    Phone.CONTACT_ID + "=?", new String[]{contact.getString(0)}, null);
            if (phones != null) {
                while (phones.moveToNext()) {
                    result.add(phones.getString(0));
                }
                phones.close();
            }
        }
        contact.close();
        return result;
    }
}
