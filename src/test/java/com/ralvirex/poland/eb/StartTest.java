package com.ralvirex.poland.eb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.gotimetool.GoTimeTools;
import com.ralvirex.poland.eb.settings.AboutMomAndBaby;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Activity start() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(start.isFinishing());
		return start;
	}

	@Test
	public void firstRunOpensTheMomAndBabyFormOverTheHub() {
		Application app = RuntimeEnvironment.getApplication();
		start();
		// the most recent first: the form, then the hub under it
		assertEquals(AboutMomAndBaby.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(GoTimeTools.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withAUserTheHubOpensAlone() {
		Application app = RuntimeEnvironment.getApplication();
		((EBApplication)app).dataManager.addUser("Anna", "01.06.2027");
		start();
		assertEquals(GoTimeTools.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theHubOpensAboutTheAppAndBackCloses() {
		GoTimeTools hub = Robolectric.buildActivity(GoTimeTools.class).setup().get();
		hub.showAboutTheApp(null);
		Activity about = Robolectric.buildActivity(AboutTheApp.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		TextView text = (TextView)about.findViewById(R.id.textView1);
		assertEquals(about.getString(R.string.ebispregnancyapp), text.getText().toString());
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}
}
