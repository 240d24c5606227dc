package tw.dorlenor.com.a626;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tw.dorlenor.com.a626.view.Type1MainView;

public class LogoActivityTest extends AppTest {

    @Test
    public void startWithoutLoginShowsTheHomeOfTheLayout() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Intent intent = started(logo);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = open(intent);
        Type1MainView home = (Type1MainView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ListView modules = home.findViewById(R.id.module_list);
        waitFor(() -> modules.getAdapter().getCount() > 2);
        assertTrue(texts(main).toString(), texts(main).contains("About us"));
    }
}
