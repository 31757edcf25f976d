package mobi.lorviro;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.ui.category.adapters.SubcategoryListAdapter;
import pro.i_it.trim.ui.custom.MaskedEditText;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import ua.raldara.view.listscroll.ListScroll;
import ua.raldara.view.picker.LoopListener;
import ua.raldara.view.picker.LoopView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules the custom views compute. */
@RunWith(HostRunner.class)
public class ViewsTest {

    private static SubCategory subCategory(String title) {
        return new Gson().fromJson("{\"title\":\"" + title + "\"}", SubCategory.class);
    }

    @Test
    public void listScrollShowsItsAdapterRowsAndFollowsChanges() {
        ListScroll list = new ListScroll(Host.app());
        SubcategoryListAdapter adapter = new SubcategoryListAdapter(Host.app(), list);
        list.setAdapter(adapter, false);
        final List<Integer> published = new ArrayList<>();
        adapter.getChangeObservable().subscribe(items -> published.add(items.size()));

        adapter.updateDataSet(Arrays.asList(subCategory("Haircut"), subCategory("Beard")));
        assertEquals(2, list.getChildCount());
        assertEquals("Haircut", ((TextView) list.getChildAt(0).findViewById(R.id.phones_item_masked_edit_text)).getText().toString());

        list.getChildAt(0).findViewById(R.id.phones_item_delete).performClick();
        assertEquals(1, list.getChildCount());
        assertEquals("Beard", ((TextView) list.getChildAt(0).findViewById(R.id.phones_item_masked_edit_text)).getText().toString());
        assertEquals(Arrays.asList(1), published);
    }

    @Test
    public void loopViewSettlesOnTheItemUnderTheCentre() {
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(OneFragmentActivity.class).get());
        LoopView wheel = new LoopView(Host.app());
        parent.addView(wheel);
        wheel.setNotLoop();
        wheel.setArrayList(new ArrayList<>(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7")));
        final AtomicInteger selected = new AtomicInteger(-1);
        wheel.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                selected.set(item);
            }
        });
        float itemHeight = 18 * Host.app().getResources().getDisplayMetrics().scaledDensity * 2.2f;
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 500, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, 500 - itemHeight * 1.2f, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 500 - itemHeight * 2.4f, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, 500 - itemHeight * 2.4f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, selected.get());
        assertEquals(2, wheel.getSelectedItem());
    }

    @Test
    public void phoneFieldShowsItsMaskAndGivesBareDigits() {
        MaskedEditText phone = new MaskedEditText(Host.app());
        phone.setText("380501234567");
        assertEquals("+(380) 50-12-34-567", phone.getText().toString());
        assertEquals("380501234567", phone.getTextValue());
        phone.setText("38");
        assertEquals("+(38", phone.getText().toString());
    }
}
