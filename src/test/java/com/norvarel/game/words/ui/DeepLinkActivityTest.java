package com.norvarel.game.words.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.norvarel.game.words.AppServer;
import com.norvarel.game.words.R;
import com.norvarel.game.words.main.MainActivity;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.qbase.session.UserSession;
import com.norvarel.qu.open.Const;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    @BeforeClass
    public static void startServer() {
        // Started only for its side effect; these tests never read the server's hit counts.
        AppServer.start();
    }

    private static ShadowActivity open(String path, boolean taskRoot) {
        return follow(new Intent(Intent.ACTION_VIEW, Uri.parse("nvwords://game" + path)), taskRoot);
    }

    /** Starts the activity that the system resolves the link intent to, as it would. */
    private static ShadowActivity follow(Intent intent, boolean taskRoot) {
        // Resolution uses the manifest's intent filters; if nothing matches, info is null and the
        // next line throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        ActivityController<DeepLinkActivity> controller = Robolectric.buildActivity(DeepLinkActivity.class, intent);
        // Task root is set before create runs, so the value is in place when the link is handled;
        // true stands for a cold start.
        shadowOf(controller.get()).setIsTaskRoot(taskRoot);
        ShadowActivity shadow = shadowOf(controller.create().get());
        // Every link, whether routed, rejected or unknown, leaves DeepLinkActivity finishing after
        // create.
        assertTrue(controller.get().isFinishing());
        return shadow;
    }

    /** A link while the app runs opens the route's activity with the query as extras, a page address only of the app's server. */
    @Test
    public void warmLinkOpensRouteWithExtras() {
        // Warm start on a non-web route whose webview_url points at a foreign host.
        ShadowActivity link = open("/Game/MainActivity?tabFlag=task&webview_url=http://example.org/h5/a.html", false);
        Intent next = link.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("task", next.getStringExtra(MainActivity.TAB_FLAG));
        // The tab flag passes through, but the example.org address is dropped, and a second call
        // shows nothing else was started.
        assertNull(next.getStringExtra(Const.WEBVIEW_URL));
        assertNull(link.getNextStartedActivity());
    }

    /** Cold start opens the launcher, which hands the link on to its target with the query as extras; the web view path opens a page of the app's server with its URL and no other, an unknown path opens nothing. */
    @Test
    public void coldStartWebViewAndUnknownPaths() {
        // Task root true: the link arrives while the app is not running.
        ShadowActivity cold = open("/Game/MainActivity?from=push", true);
        Intent next = cold.getNextStartedActivity();
        assertEquals(DemoActivity.class.getName(), next.getComponent().getClassName());
        // The full link text goes to the launcher as the schemaUri extra, and nothing else is
        // started.
        assertEquals("nvwords://game/Game/MainActivity?from=push", next.getStringExtra("schemaUri"));
        assertNull(cold.getNextStartedActivity());
        DemoActivity launcher = Robolectric.buildActivity(DemoActivity.class, next).setup().get();
        // The launcher's forwarded intent is followed again with taskRoot false, so this second
        // hop acts as a warm start and reaches MainActivity with from=push.
        next = follow(shadowOf(launcher).getNextStartedActivity(), false).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push", next.getStringExtra("from"));
        assertFalse(launcher.isFinishing());

        // A plain launcher-icon start with no schemaUri starts nothing and shows the app id form.
        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), DemoActivity.class);
        launcher = Robolectric.buildActivity(DemoActivity.class, icon).setup().get();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.findViewById(R.id.et_app_id).isShown());

        ShadowActivity web = open("/Game/WebViewActivity?webview_url=http://127.0.0.1/h5/a.html", false);
        next = web.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/a.html", next.getStringExtra(Const.WEBVIEW_URL));
        assertNull(open("/Game/WebViewActivity?webview_url=http://example.org/h5/a.html", false).getNextStartedActivity());

        // An unknown route starts nothing, yet follow has already asserted the activity finished.
        assertNull(open("/Game/NoSuchActivity?a=b", false).getNextStartedActivity());
    }

    /** The login path shows the sign-in only when logged out. */
    @Test
    public void loginPathShowsSignInOnlyWhenLoggedOut() {
        UserSession.setUserModel(null);
        // Logged out, the login path starts no activity but shows a dialog titled "Sign in".
        assertNull(open("/User/LoginActivity", false).getNextStartedActivity());
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sign in", shadowOf(signIn).getTitle().toString());

        UserSession.setUserModel(new UserModel("token", false));
        assertNull(open("/User/LoginActivity", false).getNextStartedActivity());
        // Logged in, no new dialog appears: the latest dialog is still the same instance.
        assertSame(signIn, ShadowAlertDialog.getLatestAlertDialog());
        // The session is static, so it is cleared again to keep a logged-in user out of later
        // tests.
        UserSession.setUserModel(null);
    }
}
