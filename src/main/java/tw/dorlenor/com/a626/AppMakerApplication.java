package tw.dorlenor.com.a626;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The app: keeps the stack of screens that register themselves.
 */
public class AppMakerApplication extends Application {
	public static List<Activity> activityStack = new ArrayList<Activity>();
}
