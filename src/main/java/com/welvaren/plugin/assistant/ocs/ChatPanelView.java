/*
 * Shows one customer-service chat at a time in a full-screen dialog, keeping an in-memory list of
 * message records that a BaseAdapter draws as ChatMessageView rows. open asks OcsManager whether a
 * chat can start, dismisses any earlier panel and builds the new one. show loads the stored
 * records, registers the panel as the manager's listener and opens the persistent connection. Sent
 * texts and incoming messages are appended to the same list, and acks change a row's status in
 * place; each change is followed by notifyDataSetChanged so the list redraws. The static current
 * field, together with the dismiss listener, decides which panel stays registered.
 */
package com.welvaren.plugin.assistant.ocs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.StringRes;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

/**
 * The customer-service chat screen: a full-screen dialog hosting SdkDialogOcsFrame, its body a
 * list of ChatMessageView rows read from the store. While open it is the chat's listener: new
 * messages are shown as read, acks clear the sending spinner.
 */
public class ChatPanelView implements OcsManager.OcsListener {
	/** Height (dp) of an emoticon in a message. */
	public static final int CONFIG_FACE_SIZE = 24;
	/**
	 * The panel opened last. open replaces it, and a panel's dismiss listener clears it only while
	 * it still points at that panel.
	 */
	private static ChatPanelView current = null;

	private final Activity activity;
	private final OcsManager manager = OcsManager.getInstance();
	/**
	 * Records in display order. reload fills it from the store, while send and onMessage append to
	 * it. getRows hands out this same list object.
	 */
	private final ArrayList<OcsDao> rows = new ArrayList<OcsDao>();
	private Dialog dialog;
	private SdkDialogOcsFrame frame;
	private ListView list;

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only when it is a ChatMessageView; any other convertView is
			// ignored and a new row is built.
			ChatMessageView v = convertView instanceof ChatMessageView ? (ChatMessageView) convertView : new ChatMessageView(activity);
			OcsDao row = rows.get(position);
			// Rows with from == 1 are the ones send creates and onAck looks for. They get
			// alignment 1 and an empty name, while every other row gets alignment 0 and the agent
			// name kfName.
			v.setAlignment(row.from == 1 ? 1 : 0);
			// Only a record with content type 5 sets a row status here.
			if (row.contentType == 5) {
				v.setStatus(5);
			}
			v.nameText.setText(row.from == 1 ? "" : row.kfName);
			v.setText2(row.content == null ? "" : row.content);
			// Folds the record status into three send states. Statuses 4 and 7 both become 4, and
			// 7 is what send stores when the packet could not go out. Status 5 stays 5, and every
			// other value, including the 0 that onAck writes, becomes 0.
			v.setSendStatus(row.status == 4 || row.status == 7 ? 4 : row.status == 5 ? 5 : 0, null);
			return v;
		}
	};

	private ChatPanelView(Activity activity) {
		this.activity = activity;
	}

	/** Opens the chat screen, connecting if the link is down. Null when the chat cannot start. */
	public static ChatPanelView open(Activity activity) {
		// When the manager refuses, no panel is built and any panel already open stays as it is.
		if (!OcsManager.getInstance().open(activity)) {
			return null;
		}
		// The old dialog's dismiss callback may run only after current is reassigned below. In
		// that case its identity check fails and the new panel stays the listener.
		if (current != null) {
			current.dismiss();
		}
		current = new ChatPanelView(activity);
		current.show();
		return current;
	}

	public static ChatPanelView getCurrent() {
		return current;
	}

	private void show() {
		frame = new SdkDialogOcsFrame(activity);
		frame.title.titleText.setText(StringRes.get("線上客服"));
		list = new ListView(activity);
		list.setDivider(new ColorDrawable(Color.TRANSPARENT));
		// ALWAYS_SCROLL scrolls to the last row on every data change, so the newest message stays
		// in view.
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		list.setAdapter(adapter);
		frame.body.addView(list);
		frame.foot.sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// String concatenation turns the Editable into a String. send then drops blank
				// input.
				send("" + frame.foot.inputField.getText());
			}
		});
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		frame.title.backButton.setOnClickListener(close);
		// Both title buttons only dismiss the dialog; the listener and current are cleared in the
		// dismiss callback.
		frame.title.gameButton.setOnClickListener(close);

		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(frame.root);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// A screen opened since then keeps its place as the listener.
				if (current == ChatPanelView.this) {
					manager.setListener(null);
					current = null;
				}
			}
		});

		// What arrived while the screen was closed is read now.
		OcsDao.updateStatus(manager.getDatabase(), manager.getUserId(), 1, 0);
		AssistantManager.getInstance().setLayoutMode(0);
		// Stored records are loaded before the panel registers and connects, so messages delivered
		// afterwards are appended after the history.
		reload();
		manager.setListener(this);
		manager.connectPersistent();
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/** The rows shown, oldest first. */
	public ArrayList<OcsDao> getRows() {
		return rows;
	}

	/** Stores and sends a text; it is queued for resending while the link is down. */
	public void send(String text) {
		if (text == null || text.trim().length() == 0) {
			return;
		}
		// The record's msgId is copied from the built packet so that onAck can later find this row
		// by the id the server acknowledges.
		OcsDao rec = manager.buildSessionRecord();
		rec.contentType = 1;
		rec.content = text;
		OcsProtocol.Packet packet = manager.buildAskPacket(text).build();
		rec.msgId = packet.getMsgId();
		// A failed send still saves and shows the record, with status 7, which getView draws the
		// same as 4.
		if (!manager.sendPacket(packet)) {
			rec.status = 7;
		}
		rec.save(manager.getDatabase());
		rows.add(rec);
		// The input is cleared only for non-blank text, after the record is stored and added.
		frame.foot.inputField.setText("");
		adapter.notifyDataSetChanged();
	}

	private void reload() {
		// Clearing first keeps repeated loads from duplicating rows. A null cursor leaves the list
		// empty and still refreshes the adapter.
		rows.clear();
		Cursor c = OcsDao.queryAll(manager.getDatabase(), manager.getUserId());
		if (c != null) {
			while (c.moveToNext()) {
				rows.add(OcsDao.fromCursor(c));
			}
			c.close();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStatusChanged(int status) {
		Ut.logAssistantI("ocs", "status " + status);
	}

	@Override
	public void onStatusMessage(int status, String msg) {
		Ut.logAssistantI("ocs", "status " + status + ", " + msg);
	}

	@Override
	public void onMessage(final OcsMessages.OcsMessageHolder holder) {
		// The callback may come from a non-UI thread, so the list and adapter are changed only
		// inside the posted Runnable.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rows.add(holder.record);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onAck(final int messageId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (OcsDao row : rows) {
					// Every own row whose msgId matches gets status 0, which getView shows as no
					// send state.
					if (row.from == 1 && row.msgId == messageId) {
						row.status = 0;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
