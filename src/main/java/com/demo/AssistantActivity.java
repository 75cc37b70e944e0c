/*
 * Demo screen for the assistant plugin. It inflates its layout, unpacks the assistant files, and
 * sets server id "1" on the plugin singleton before initialising it. After that, three buttons
 * show the assistant, hide it, or update its icon.
 */
package com.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanvelor.resources.ResourceIds;
import com.welvaren.plugin.assistant.AssistantFiles;
import com.welvaren.plugin.assistant.Plugin;

public class AssistantActivity extends Activity implements View.OnClickListener {
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.assistant_layout);
        activity = this;
        // This must follow setContentView, because the button lookups need the inflated layout.
        bindButtons();

        //解压assistant文件
        extractAssistant();

        Plugin.getInstance().setServerId("1");
        Plugin.getInstance().init(this,new Bundle());

    }

    /**
     * 解压assistant文件
     */
    private void extractAssistant() {
        AssistantFiles.unpackOnce(this);
    }

    private void bindButtons() {
        this.findViewById(ResourceIds.ViewIds.btn_showAssistant).setOnClickListener(this);
        this.findViewById(ResourceIds.ViewIds.btn_dismissAssistant).setOnClickListener(this);
        this.findViewById(ResourceIds.ViewIds.btn_redTip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.btn_showAssistant) {
            // Each press reloads the plugin data before showing the assistant.
            Plugin.getInstance().loadData(activity);
            Plugin.getInstance().show(activity, 1);
        } else if (v.getId() == ResourceIds.ViewIds.btn_dismissAssistant) {
            Plugin.getInstance().hide();
        } else if (v.getId() == ResourceIds.ViewIds.btn_redTip) {
            Plugin.getInstance().updateAssistantIcon(true);
        }
    }
}
