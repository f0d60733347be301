package com.ralvirex.poland.eb.data;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.utils.BitmapUtils;
import com.ralvirex.poland.eb.utils.EBDateUtils;
import com.ralvirex.poland.eb.utils.ResourceUtils;
import com.ralvirex.poland.eb.utils.StorageUtils;

import java.io.File;
import java.text.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	@Test
	public void datesThatDoNotParseAreErrors() {
		for (String text : new String[] {null, "", "31.02.2024", "2024-12-31"}) {
			try {
				EBDateUtils.getDateFromString(text, "dd.MM.yyyy");
				fail("parsed: " + text);
			} catch (ParseException expected) {
			}
			assertNull(EBDateUtils.getDateAsString(text, "dd.MM.yyyy", "yyyy-MM-dd"));
		}
		assertEquals("2024-12-31", EBDateUtils.getDateAsString("31.12.2024 ", "dd.MM.yyyy", "yyyy-MM-dd"));

		TodoTask undated = new TodoTask(1, "Zadanie", null, null, null, false, null, false);
		assertNull(undated.getDate());
		assertFalse(undated.isDue());
	}

	@Test
	public void privateFilesAndScaledCopies() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(StorageUtils.getPathForInternalStoragePrivateFile(context, "brak.png"));
		File outside = File.createTempFile("zdjecie", ".png");
		assertFalse(StorageUtils.hasInternalStoragePrivateFileForURI(context, outside.getPath()));
		assertFalse(StorageUtils.deleteInternalStorageFileForURI(context, outside.getPath()));

		Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		assertTrue(StorageUtils.createInternalStoragePrivateFile(context, "zdjecie.png", photo, true));
		assertFalse(StorageUtils.createInternalStoragePrivateFile(context, "zdjecie.png", photo, false));
		String path = StorageUtils.getPathForInternalStoragePrivateFile(context, "zdjecie.png");
		assertTrue(StorageUtils.hasInternalStoragePrivateFileForURI(context, path));
		assertTrue(StorageUtils.deleteInternalStorageFileForURI(context, path));
		assertNull(StorageUtils.getPathForInternalStoragePrivateFile(context, "zdjecie.png"));

		Bitmap thumb = BitmapUtils.getBitmapInAspectRatio(320, Integer.MAX_VALUE, photo);
		assertEquals(320, thumb.getWidth());
		assertEquals(160, thumb.getHeight());
		Bitmap small = BitmapUtils.getBitmapInAspectRatio(1000, 1000, photo);
		assertNotSame(photo, small);
		assertEquals(400, small.getWidth());
	}

	@Test
	public void drawableVariantFollowsWindowWidth() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(R.drawable.bg_480, ResourceUtils.getResourceByResolution(context, R.drawable.bg, 320));
		assertEquals(R.drawable.bg_720, ResourceUtils.getResourceByResolution(context, R.drawable.bg, 720));
		assertEquals(R.drawable.bg_1080, ResourceUtils.getResourceByResolution(context, R.drawable.bg, 768));
		assertEquals(R.drawable.icon, ResourceUtils.getResourceByResolution(context, R.drawable.icon, 720));
	}
}
