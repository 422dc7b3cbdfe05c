// The app's start in its host here: Robolectric launches MainActivity, the launcher, against the backend replacement
// seeded with data.json, and prints what each screen shows. With -Dmobile=... -Dpassword=... it signs in through
// Login_Activity first and shows the screen that it opens. Run from the project's root: mvn -q test -Dtest=AppHost
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalraro.frenzy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend();
        System.setProperty("backend.port", String.valueOf(backend.port()));
        try {
            Intent start = new Intent().setClassName("com.dalraro.frenzy", "com.dalraro.frenzy.MainActivity");
            String mobile = System.getProperty("mobile");
            if (mobile != null) {
                Activity login = launch(new Intent().setClassName("com.dalraro.frenzy", "com.dalraro.frenzy.Login_Activity"));
                ((EditText) login.findViewById(R.id.etMobile)).setText(mobile);
                ((EditText) login.findViewById(R.id.etPassword)).setText(System.getProperty("password", ""));
                login.findViewById(R.id.btnLogin).performClick();
                for (int i = 0; i < 2000 && !login.isFinishing(); i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(5);
                }
                System.out.println(login.isFinishing() ? "Signed in as " + mobile : "Sign-in refused");
                Intent opened = shadowOf(login).getNextStartedActivity();
                if (opened != null) start = opened;
            }
            Activity main = launch(start);
            show(main);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) show(launch(next));
        } finally {
            backend.stop();
        }
    }

    static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) System.out.println("[" + ((EditText) view).getHint() + "]");
        else if (view instanceof TextView) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
