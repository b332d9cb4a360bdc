/*
 * Listens for the swipe broadcasts named after the ACTION values and forwards each one, mapped
 * back to its enum value, to a single Listener. create builds and registers in one step.
 * unregister stops delivery and uses the same context.
 */
package com.android.inputmethod.milerio.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.milerio.android.util.EnumNames;

public class SwipeReceiver extends BroadcastReceiver
{
	/** The swipes over the keyboard; each is broadcast under its qualified name. */
	public enum ACTION
	{
		TopToBottom,
		BottomToTop
	}
	
	/** Gets each swipe received. */
	public interface Listener
	{
		void onSwipeReceived(ACTION action);
	}
	
	private Context			m_ctx;
	private Listener		m_listener;
	
	private SwipeReceiver(Context ctx, Listener listener)
	{
		m_ctx = ctx;
		m_listener = listener;
	}
	
	public static SwipeReceiver create(Context ctx, Listener listener)
	{
		SwipeReceiver receiver = new SwipeReceiver(ctx, listener);
		receiver.register();
		return receiver;
	}
	
	public void register()
	{
		IntentFilter filter = new IntentFilter();
		
		// One filter action per enum value, so adding a value to ACTION makes it receivable
		// without other changes here.
		for (ACTION action : ACTION.values())
			filter.addAction(EnumNames.qualifiedName(action));
		
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it.
		if (Build.VERSION.SDK_INT >= 33)
			m_ctx.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			m_ctx.registerReceiver(this, filter);
	}
	
	public void unregister()
	{
		m_ctx.unregisterReceiver(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The intent action is the qualified enum name added in register, so it maps back to one
		// ACTION value.
		ACTION action = EnumNames.parseEnum(ACTION.class, intent.getAction());
		m_listener.onSwipeReceived(action);
	}
	
}
