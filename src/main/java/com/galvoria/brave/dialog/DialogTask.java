/*
 * Runnable that asks its UiManager to build a dialog window from a title and message, attaches a
 * script handler when one is set, and shows the window through the Tracker handler; failures are
 * printed, and the loading window is closed either way.
 */
package com.galvoria.brave.dialog;

import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.LoadingUI;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.script.ScriptVm;

final class DialogTask implements Runnable
{
	final UiManager owner;

	private final String title;

	private final String message;

	private final ScriptVm extra;

	DialogTask(UiManager owner, String title, String message)
	{
		this.owner = owner;
		this.title = title;
		this.message = message;
		this.extra = null;
	}

	@Override
	public final void run()
	{
		try
		{
			DialogWindow dialog;
			dialog = owner.loadFrame(title, message);

			if (extra != null)
			{
				dialog.setScriptHandler(extra);
			}

			Tracker.getHandler().showWindow(dialog);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			Tracker.getHandler().closeWindow(
					LoadingUI.loadingName);
		}
	}

}
