/*
 * Hosts a transparent single-line EditText in a dialog so a Unity game can use the Android soft
 * keyboard, and forwards what happens there to the Unity receiver named in SsjSDK. SetTextInfo
 * sizes and places the window and attaches the text watcher and touch listener. Text changes,
 * touches, cancel and cursor moves are each sent as their own Unity message. A background polling
 * thread reads the selection while IsNeedCheck is set by onStart and cleared by dismiss.
 * IsKeyboardOpen and SetOutCanClick switch the window between letting outside touches through and
 * capturing them.
 */
package com.bralavio.ssjsdklib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

public class SelfDiag extends Dialog{

	/**
	 * Window height, width, text size in pixels and x/y position given to SetTextInfo;
	 * SetOutCanClick reapplies them to the window attributes each time it switches state.
	 */
	int mheight ;
	int mwidth  ;
	int mfontsize;
	int mposx;
	int mposy;
	/**
	 * True between onStart and dismiss; the polling thread reads the cursor only while it is set,
	 * and otherwise sleeps a second per loop.
	 */
	Boolean IsNeedCheck=false;
	
	
	
	/**
	 * The no-title theme is passed to Dialog, and the context is kept for the input-method service
	 * and for building the EditText.
	 */
	public SelfDiag(Context context) {
		super(context,android.R.style.Theme_Black_NoTitleBar);
		mcontext=context;
	}
	@Override
	public void dismiss() {
		// Polling stops before the window goes away; the keyboard is then hidden through the
		// focused view's window token, taken while the window is still attached.
		IsNeedCheck=false;
		View view = getCurrentFocus();
		if(view!=null)
		{
			if (view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager)mcontext. getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow( view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
		super.dismiss();
	}

	@Override
	public void onStart() {
		IsNeedCheck=true;
		super.onStart();
	}

	/**
	 * Last selection sent to Unity; the thread reports only when both start and end differ from
	 * these, e.g. moving from 3#3 to 5#5 sends "5#5", while 3#3 to 3#5 sends nothing.
	 */
	int CursorstartOpsion=0;
	int Cursorendpostion=0;
	
	
	
	@Override
	public void onStop() {
		super.dismiss();
		super.onStop();
	}
	
	public class MyThread extends Thread{// 轮询输入框的光标位置，变化时通知 Unity
		
		
		
		public void run() {
			while(true) {
				// Polls every 10 ms while active and every 1000 ms when idle; the payload is
				// start#end as plain integers.
				if (tv!=null&&IsNeedCheck) {
					_start = tv.getSelectionStart();
					_end = tv.getSelectionEnd();
					if (_start!=CursorstartOpsion&&_end!=Cursorendpostion) {
						CursorstartOpsion=_start;
						Cursorendpostion=_end;
						UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver,"AndroidInputSetCursorPostion",CursorstartOpsion+"#"+Cursorendpostion );
						
						
					}
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else
				{
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			 
			}
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new MyThread().start();// 开始循环。
		// Adjust-nothing keeps the window from resizing or panning when the keyboard opens, so its
		// set position holds.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	/**
	 * The dialog calls this on back press or, with setCanceledOnTouchOutside, on an outside touch;
	 * super.cancel is not called, so the dialog stays up while Unity gets the final text via
	 * AndroidInputUnSelect, outside touches pass through again and the keyboard is hidden.
	 */
	@Override
	public void cancel() {
		SDKDebug.Log("@Overridecancel");
		String str="";
		if(tv!=null)
		{
			str=tv.getText().toString();
		}
		UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver,"AndroidInputUnSelect",str);
SetOutCanClick(true);
		 
		InputMethodManager imm = (InputMethodManager)mcontext. getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),  
			        InputMethodManager.HIDE_NOT_ALWAYS);  
		}
	}
	
	Context mcontext;
	EditText tv  = null;
	/**
	 * Only afterTextChanged reaches Unity, carrying the whole current text; the other two
	 * callbacks just log, and setText from SetTextInfo(String) triggers it too.
	 */
	public TextWatcher watcher = new TextWatcher() 
			{ 
		@Override
		public void afterTextChanged(Editable s) 
			{
				SDKDebug.Log("afterTextChanged"+s.toString());
				UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver,"AndroidTetsInputBack",s.toString());
			 
			} 
			 
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, 
		int after)  
			{
				SDKDebug.Log("beforeTextChanged"+s.toString()+"//"+start+"//"+count);
			 
			} 
			 
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)  
			{
				SDKDebug.Log("beforeTextChanged"+s.toString()+"//"+start+"//"+before+"//"+count);
			 
			} 
			 
		}; 
		/**
		 * Sends AndroidInputSelect with the current text only on the first touch after the field
		 * was released (IsKeyboardOpen false), then captures touches; returning false lets the
		 * EditText still take focus and place the cursor.
		 */
		public View.OnTouchListener touch = new View.OnTouchListener() 
		{
		 
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			String str="";
		if(tv!=null)
		{
			str=tv.getText().toString();
		}
		if(!IsKeyboardOpen)
		{
			UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver,"AndroidInputSelect",str);
		}
			SDKDebug.Log("touch"+str);
			SetOutCanClick(false);
			return false;
		}
		};
		
	/**
	 * Acts only when IsKeyboardOpen equals isTrue, i.e. a change is due. With true,
	 * FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the views behind it; with false
	 * the flag is cleared so the dialog takes outside touches, which then cancel it. Size,
	 * position and zero alpha are reapplied on every switch.
	 */
	private void SetOutCanClick( Boolean isTrue)
	{
		if(IsKeyboardOpen==isTrue)
		{
			IsKeyboardOpen=!isTrue;
			
			WindowManager.LayoutParams windowParams = getWindow().getAttributes();
			if(isTrue)
			{
				windowParams . flags|= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			}
			else
			{
				windowParams . flags&=~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			}
			windowParams.height = mheight;
			windowParams.width = mwidth;
			windowParams.alpha=0;//此属性表示对话框的透明程度 
			windowParams.x=mposx;
			windowParams.y=mposy;
			
			this.getWindow().setAttributes(windowParams);
			
		}
			
		
	}
		/**
		 * Starts true so the first SetOutCanClick(true) from SetTextInfo takes effect and sets it
		 * false.
		 */
		Boolean IsKeyboardOpen=true;
		
	/**
	 * The EditText is created once and reused on later calls, which resize it and set it as the
	 * content view again.
	 */
	public void SetTextInfo(int height,int width, int fontsize,int posx,int posy )
	{
		mheight=height ;
		mwidth=width ;
		mfontsize=fontsize;
		mposx=posx;
		mposy=posy;
		if(tv==null)
		{
			 tv = new EditText(mcontext);
		}
		tv.setWidth(mwidth);
		tv.setHeight(mheight);
		// 设置px，后面fontsize是显示的字体像素值
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mfontsize);
		// Keeps the IME from switching to a fullscreen extract editor, such as in landscape, that
		// would cover the screen.
		tv.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_FLAG_NO_FULLSCREEN);
		tv.setOnTouchListener(touch);
		tv.addTextChangedListener(watcher);
		// Zero background and transparent text leave the field itself invisible on screen.
		tv.setBackgroundColor(0);
		
		tv.setTextColor(Color.TRANSPARENT);
		
		tv.setFocusableInTouchMode(true);
		tv.setSingleLine (  true  );
		setContentView(tv);
		SetOutCanClick(true);
	}
	/**
	 * Has no effect until the int overload has created the field.
	 */
	public void SetTextInfo(String str)
	{
		 
		if(tv!=null)
		{
			SDKDebug.Log("SetTextInfo="+str);
			tv.setText(str);
		}
	}
		
	/**
	 * Scratch values written by the polling thread on each pass.
	 */
	private int _start = 0;
	private int _end = 0;
	
	
	
	
}
