// Stand-in for the AIHelp SDK's conversation screen: a plain Activity listing what
// net.aihelp.init.AIHelpSupport holds for the player (entry, user, server, messages).
package net.aihelp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.aihelp.init.AIHelpSupport;

public class ConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String line : AIHelpSupport.read(getIntent().getStringExtra("entry"))) {
            TextView text = new TextView(this);
            text.setText(line);
            list.addView(text);
        }
        // Lines only, with no way to reply, unlike AIHelp's chat screen.
        setContentView(list);
    }
}
