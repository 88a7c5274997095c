package sun.recover.im;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import stubs.gateway.GatewayStub;
import stubs.imgateway.ImGatewayStub;
import stubs.imserver.ImServerStub;
import sun.recover.im.act.SplashAct;
import sun.recover.im.act.login.LoginPass;

/**
 * Starts the program under Robolectric as Android does: the stand-in servers come up with the
 * account named by -Daccount and -Dpassword (default 18001 / secret), Robolectric creates SunApp,
 * SplashAct is launched, the login screen is filled and sent, and the main screen is reached. A
 * picture of each screen reached goes to target/screens. A main class, not a test:
 *
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=sun.recover.im.StartProgram \
 *     -Djdk.net.hosts.file=src/test/resources/hosts -Drobolectric.usePreinstrumentedJars=false -Daccount=18001 -Dpassword=secret
 *
 * main() runs run() below in Robolectric's sandbox through JUnitCore (AppTestRunner).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartProgram.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "The main screen was reached." : "The program did not reach the main screen.");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        File log = new File(System.getProperty("user.dir"), "target/screens/log.txt");
        log.getParentFile().mkdirs();
        ShadowLog.stream = new PrintStream(new FileOutputStream(log), true);
        System.out.println("The app's log: " + log.getPath());
        String account = System.getProperty("account", "18001");
        String password = System.getProperty("password", "secret");
        GatewayStub gateway = GatewayStub.shared();
        ImGatewayStub imGateway = ImGatewayStub.shared();
        ImServerStub imServer = ImServerStub.shared();
        String uid = gateway.addAccount(account, password);
        imServer.addAccount(account, password, Long.parseLong(uid));
        imGateway.addEmployee(uid, account, "User " + account, "1", System.currentTimeMillis());
        imGateway.addDepartment("1", "0", "Company", System.currentTimeMillis());

        AppRun.idle(100); // SunApp is up: push registration hands over the device token
        SplashAct splash = AppRun.launch(SplashAct.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        say("splash", AppRun.picture(splash, "1-splash"));

        LoginPass login = AppRun.await(LoginPass.class, 5000);
        ((EditText) login.findViewById(R.id.loginPassAccount)).setText(account);
        ((EditText) login.findViewById(R.id.loginPassPwd)).setText(password);
        say("login screen, filled in", AppRun.picture(login, "2-login"));
        login.findViewById(R.id.loginPassBtn).performClick();

        MainActivity main = AppRun.await(MainActivity.class, 20000);
        assertTrue("IM login", imServer.awaitOnline(Long.parseLong(uid), 10000));
        AppRun.idle(3000);
        AppRun.runStartedServices();
        say("main screen", AppRun.picture(main, "3-main"));
    }

    private static void say(String screen, File picture) {
        System.out.println("Reached the " + screen + ": " + picture.getPath());
    }
}
