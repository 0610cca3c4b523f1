package com.weltevik.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.LayoutInflater;
import android.view.View;

import com.weltevik.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullViewHelperTest {

	@Test
	public void pagesBeforeGoInFrontAndPagesAfterAtTheEnd() {
		View list = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fumeiti_menu_layout, null);
		PullViewHelper<Integer> helper = new PullViewHelper<Integer>(
				(PullToRefreshView) list.findViewById(R.id.article_list_refresh), 2);
		assertNull(helper.getDataList());

		helper.inputNewData(null, 0);
		assertEquals(Arrays.asList(), helper.getDataList());
		helper.inputNewData(Arrays.asList(3, 4), 0);
		helper.inputNewData(Arrays.asList(1, 2), 0);
		helper.inputNewData(Arrays.asList(5, 6), 1);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), helper.getDataList());
	}
}
