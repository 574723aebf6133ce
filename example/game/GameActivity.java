package game;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.m4399.operate.BindPhoneListener;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.index.UserCenterFragment;
import cn.m4399.operate.helper.ui.CornerPage;
import cn.m4399.operate.main.bindphone.BindPhoneChecker;
import cn.m4399.operate.provider.ProviderHub;
import cn.m4399.operate.provider.UserModel;

/**
 * Example: a game's activity. It starts the SDK, hands in the signed-in user (sign-in is not part
 * of the SDK), checks the bind phone and then opens the user-center popup.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderHub.instance().init(this, new ProviderHub.Config("example-game-key", true,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        UserModel user = new UserModel();
        user.uid = "10001";
        user.state = "bound-state-001";
        user.nick = "player";
        ProviderHub.instance().setUser(user);

        BindPhoneChecker.check(new BindPhoneListener() {
            @Override
            public void onResult(int code, String message) {
                System.out.println("bind phone check: code " + code + ", " + message);
                CornerPage.builder().setFragment(UserCenterFragment.class).setTitle("user center")
                        .start(GameActivity.this, 1, OperateActivity.class);
            }
        });
    }
}
