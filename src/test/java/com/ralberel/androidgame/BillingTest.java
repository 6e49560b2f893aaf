/*
 * Drives the billing bridge through MyApp.gm.pay_chinaMobile with requests starting 1 to 5, and
 * checks the dialogs, toasts and started activities that come back under Robolectric. Every test
 * first starts the game with Host.launchGame, which installs MyApp.cz. The main looper is idled
 * after each request whose answer is posted rather than shown at once.
 */
package com.ralberel.androidgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;

import com.allerix.ncmj.GameActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// JOBS.md 16-18: the billing bridge, from the launcher activity through MyApp.cz
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private static void idle() {
		// Runs every task queued on the main looper, so toasts and activities posted by the bridge
		// exist before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void billingAnswersUnpaidUnlessATestSetsItPaid() throws Exception {
		Host.launchGame();
		// Unpaid by default: item 3 fails, and the failure dialog names its amount.
		MyApp.gm.pay_chinaMobile("13u42");
		assertNotNull(Host.dialogWith("购买道具【1000子】 失败！", 1000));
		// item 7 has no amount to name
		MyApp.gm.pay_chinaMobile("17u42");
		assertNotNull(Host.dialogWith("购买道具 失败！", 1000));
		// Reset at the end so that later tests see the unpaid default again.
		GameInterface.setPaidForTest(true);
		MyApp.gm.pay_chinaMobile("13u42");
		idle();
		// A paid purchase ends with a toast that is posted to the looper, hence the idle just
		// before.
		assertEquals("购买短信发送成功，请耐心等待购买结果！谢谢！", ShadowToast.getTextOfLatestToast());
		GameInterface.setPaidForTest(false);
	}

	@Test
	public void exitMoreGamesShareAndApps() throws Exception {
		GameActivity actv = Host.launchGame();
		// Request 2 asks the exit question, with 取消 on the negative button.
		MyApp.gm.pay_chinaMobile("2");
		AlertDialog exit = Host.dialogWith("退出", 1000);
		assertNotNull(exit);
		assertEquals("取消", exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		MyApp.gm.pay_chinaMobile("3");
		idle();
		assertEquals("更多游戏", ShadowToast.getTextOfLatestToast());

		MyApp.gm.pay_chinaMobile("4hello");
		idle();
		// When no app can take smsto, sharing gives up with a toast.
		assertEquals("您的系统不支持短信!", ShadowToast.getTextOfLatestToast());
		ComponentName sms = new ComponentName("com.android.mms", "com.android.mms.Compose");
		// Registers a compose activity with a SENDTO smsto filter, so the same share request now
		// resolves and starts an intent carrying the text after the 4.
		shadowOf(actv.getPackageManager()).addActivityIfNotPresent(sms);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addDataScheme("smsto");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(actv.getPackageManager()).addIntentFilterForActivity(sms, filter);
		MyApp.gm.pay_chinaMobile("4hello");
		idle();
		Intent share = shadowOf(actv).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, share.getAction());
		assertEquals("hello", share.getStringExtra("sms_body"));

		// For another package, its web address is opened.
		MyApp.gm.pay_chinaMobile("5com.other.game||http://127.0.0.1/x|com.other.game.Main");
		idle();
		Intent page = shadowOf(actv).getNextStartedActivity();
		assertEquals("http://127.0.0.1/x", page.getDataString());
		// The game's own package is launched by component, not through the address.
		MyApp.gm.pay_chinaMobile("5" + actv.getPackageName() + "|http://127.0.0.1/x|com.allerix.ncmj.GameActivity");
		idle();
		assertEquals(actv.getPackageName(), shadowOf(actv).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void signInFileAndMusic() throws Exception {
		GameActivity actv = Host.launchGame();
		// Startup writes -1 to 10086.txt in GBK, and building a second chongzhi_ writes -2.
		assertEquals("-1", new String(Files.readAllBytes(Paths.get(myfuns.cacheDir + "10086.txt")), "GBK"));
		assertEquals(1, MyApp.cz.musicopen());
		new com.allerix.chongzhi.chongzhi_(actv, actv);
		assertEquals("-2", new String(Files.readAllBytes(Paths.get(myfuns.cacheDir + "10086.txt")), "GBK"));
	}
}
