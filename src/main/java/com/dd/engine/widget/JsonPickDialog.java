/*
 * A single-choice list dialog built from a JSON array string. setJsonData parses the array and
 * shows one label per element. The sure button passes the checked element back to the
 * SelectResultListener as text. The cancel button, and any other cancel of the dialog, ends in
 * onCancel; sure dismisses instead, so a pick never triggers onCancel.
 */
package com.dd.engine.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.R;

import java.util.ArrayList;

/**
 * JSON数据选择器: 列出JSON数组的各项, 确定时返回选中的一项
 */
public class JsonPickDialog extends Dialog {
    private final ListView listView;
    /**
     * Starts empty so that pressing sure before setJsonData finds no valid position and does
     * nothing.
     */
    private JSONArray items = new JSONArray();
    private SelectResultListener selectResultListener;

    public JsonPickDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.engine_dialog_json_pick);
        listView = findViewById(R.id.json_pick_list);
        findViewById(R.id.json_pick_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.json_pick_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked position is -1 when no row is checked. An out-of-range position
                // leaves the dialog open and calls nothing.
                int position = listView.getCheckedItemPosition();
                if (position < 0 || position >= items.size()) {
                    return;
                }
                dismiss();
                if (selectResultListener != null) {
                    Object item = items.get(position);
                    // A string element is passed as is, and any other element goes back as its
                    // JSON text. For example, the object {"name":"A","id":1} arrives as that JSON,
                    // not as "A".
                    selectResultListener.onSure(item instanceof String ? (String) item : JSON.toJSONString(item));
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (selectResultListener != null) {
                    selectResultListener.onCancel();
                }
            }
        });
    }

    /**
     * The items to pick from, a JSON array: an object shows its "name" (else its JSON text), anything else its text.
     * The first item starts picked.
     */
    public void setJsonData(String jsonData) {
        // Replaces both the items and the adapter, so calling this again resets the list and moves
        // the check back to the first row.
        items = JSON.parseArray(jsonData);
        ArrayList<String> labels = new ArrayList<>();
        for (Object item : items) {
            // An object without a name, or a plain value, shows its text form; for example, 3
            // shows as "3".
            boolean named = item instanceof JSONObject && ((JSONObject) item).containsKey("name");
            labels.add(named ? ((JSONObject) item).getString("name") : String.valueOf(item));
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, labels));
        if (!labels.isEmpty()) {
            listView.setItemChecked(0, true);
        }
    }

    public void setSelectResultListener(SelectResultListener selectResultListener) {
        this.selectResultListener = selectResultListener;
    }

    public interface SelectResultListener {
        void onCancel();

        void onSure(String data);
    }
}
