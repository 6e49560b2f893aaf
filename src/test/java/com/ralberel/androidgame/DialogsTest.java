/*
 * Exercises the game's dialogs and edit box. Each test shows a dialog through Mygame123 or
 * MyApp.gm, clicks a button, idles the main looper so that posted messages reach the game, and
 * then counts the native calls that Host recorded. Dialog answers arrive as nativedomsg calls and
 * edit-box text as nativeGetEdit; an exit is seen as the process being killed.
 */
package com.ralberel.androidgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.allerix.ncmj.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

// JOBS.md 14: the game's dialogs, edit box, notices and terminate
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// The click only posts; idling delivers the message to the game before the caller counts
		// calls.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(String text) {
		// The text inputBox makes dialog_2 an input dialog; the game receives its numbers as 3 7,
		// the reverse of the order passed here.
		Mygame123.dialog_2("名字", "inputBox", 7, 3);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void dialogsHandTheAnswersToTheGame() throws Exception {
		Host.launchGame();
		answer("玩家");
		assertEquals(1, Host.gameCalls("nativedomsg 玩家 3 7").size());
		answer("");
		// An empty answer adds no call: the count of all nativedomsg stays at the single call from
		// 玩家.
		assertEquals(1, Host.gameCalls("nativedomsg").size());

		Mygame123.dialog_2("提示", "再来?", 8, 2);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		// The negative button of a yes/no dialog sends nothing; only the positive one sends the
		// dialog's text.
		assertEquals(1, Host.gameCalls("nativedomsg").size());
		Mygame123.dialog_2("提示", "再来?", 8, 2);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, Host.gameCalls("nativedomsg 再来? 8 2").size());

		Mygame123.MessageBox("提示", "已保存");
		// MessageBox shows a toast, not a dialog, so there is no button to press.
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editBoxSendsItsTextOnEnterAndOnTheButton() throws Exception {
		GameActivity actv = Host.launchGame();
		MyApp app = (MyApp) actv.getApplication();
		// Opens the edit box: it spans the screen width less 100, and isdrawing is -1 while it is
		// shown.
		MyApp.gm.setObjProtey(null, 1, 2, 1);
		assertEquals(MyApp.Screenw - 100, ((AbsoluteLayout.LayoutParams) app.edit.getLayoutParams()).width);
		assertEquals(-1, MyApp.gm.isdrawing);
		app.edit.setText("hello");
		// Done on the keyboard sends the text, empties the field and sets isdrawing back to 0.
		app.edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(1, Host.gameCalls("nativeGetEdit hello").size());
		assertEquals("", app.edit.getText().toString());
		assertEquals(0, MyApp.gm.isdrawing);
		app.edit.setText("again");
		// The button sends the text the same way as the Done action.
		app.buttontest.performClick();
		assertEquals(1, Host.gameCalls("nativeGetEdit again").size());
	}

	@Test
	public void noticesAndExits() throws Exception {
		GameActivity actv = Host.launchGame();
		ConnectivityManager cm = (ConnectivityManager) actv.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the network check below finds none and shows a warning.
		shadowOf(cm).setActiveNetworkInfo(null);
		MyApp.gm.setObjProtey(null, 1, 3, 0);
		assertNotNull(Host.dialogWith("网络断开,请检查", 1000));

		// The id -99999 makes the OK button end the process.
		Mygame123.dialog_1("提示", "再见", -99999);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// Cleared so that the next kill can only come from the terminate path.
		ShadowProcess.clearKilledProcesses();
		// terminate still works with no billing bridge installed.
		MyApp.cz = null;
		Mygame123.terminate("提示", "您确定离开吗?");
		press(Host.dialogWith("您确定离开吗?", 1000), AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
