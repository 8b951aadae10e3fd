/*
 * Tests PersonActivity and SchoolActivity against the Backend: the logged-in user's fields are
 * seeded directly and read back after a save. openProfile waits for loading to hide, so each test
 * starts from a loaded screen. Choices go through a DatePicker dialog and popup windows read via
 * the application's shadow. The education list comes either from the backend or from the
 * dictionary cached with UserPreferencesUtil, given as the EDUCATION JSON. The school pick comes
 * back as an activity result, which the test hands to the profile with receiveResult.
 */
package com.privenia.weigong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenia.weigong.mine.PersonActivity;
import com.privenia.weigong.mine.SchoolActivity;
import com.privenia.weigong.utils.UserPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** 个人信息 and 我的学校. */
public class ProfileTest extends AppTestCase {
	/**
	 * Two education entries; a save sends the chosen entry's id (本科 is 21), not its code.
	 */
	private static final String EDUCATION = "[{\"id\":20,\"name\":\"大专\",\"code\":\"2\",\"typeId\":\"15\"},"
			+ "{\"id\":21,\"name\":\"本科\",\"code\":\"3\",\"typeId\":\"15\"}]";

	/**
	 * Loading is over when the loading view goes GONE; without a login the same wait passes and
	 * nodata shows.
	 */
	static PersonActivity openProfile() {
		PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
		waitFor(() -> person.findViewById(R.id.loading).getVisibility() == View.GONE);
		return person;
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, so selected and
	 * unselected icons such as man1 and man2 can be told apart.
	 */
	private static int imageOf(android.app.Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The popup most recently shown by the app; each new popup becomes the latest.
	 */
	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void showsMyProfile() {
		Backend.User user = logInAs(addUser("13900000101", "abc123"));
		// sex 2 must show women2 selected, and identFlag "1" must show 在校学生 with the student block
		// visible.
		user.sex = 2;
		user.identFlag = "1";
		user.school = "复旦大学";
		user.profession = "计算机";
		user.birthday = "1995-01-01";
		user.identityCard = "310101199501010011";
		user.degree = 21;
		user.degreeName = "本科";
		PersonActivity person = openProfile();

		assertEquals("张三", text(person, R.id.et_name));
		assertEquals(R.drawable.women2, imageOf(person, R.id.iv_mine_women));
		assertEquals("在校学生", text(person, R.id.text_social_people));
		assertEquals(View.VISIBLE, person.findViewById(R.id.ll_student).getVisibility());
		assertEquals("复旦大学", text(person, R.id.text_school_people));
		assertEquals("计算机", text(person, R.id.et_professional));
		assertEquals("1995-01-01", text(person, R.id.text_time_start));
		assertEquals("310101199501010011", text(person, R.id.edit_identityCard));
		assertEquals("本科", text(person, R.id.text_education));
		assertEquals("13900000101", text(person, R.id.edit_mobile));
		// A loaded profile hides nodata.
		assertEquals(View.GONE, person.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void withoutLoginTheProfileShowsNoData() {
		PersonActivity person = openProfile();
		assertEquals(View.VISIBLE, person.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void pickersSetSexBirthdayIdentityAndEducation() {
		logInAs(addUser("13900000102", "abc123"));
		PersonActivity person = openProfile();

		// The man and women choices exclude each other: picking women turns man back to man1.
		click(person, R.id.ll_man);
		assertEquals(R.drawable.man2, imageOf(person, R.id.iv_mine_man));
		click(person, R.id.ll_women);
		assertEquals(R.drawable.man1, imageOf(person, R.id.iv_mine_man));
		assertEquals(R.drawable.women2, imageOf(person, R.id.iv_mine_women));

		click(person, R.id.text_time_start);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(1996, 4, 20);
		// DatePicker months count from 0, so month 4 is May and the field must show 1996-05-20.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1996-05-20", text(person, R.id.text_time_start));

		// Choosing 社会人员 hides the student block, and choosing 在校学生 shows it again.
		click(person, R.id.text_social_people);
		latestPopup().getContentView().findViewById(R.id.text_sociology).performClick();
		assertEquals("社会人员", text(person, R.id.text_social_people));
		assertEquals(View.GONE, person.findViewById(R.id.ll_student).getVisibility());
		click(person, R.id.text_social_people);
		latestPopup().getContentView().findViewById(R.id.text_student).performClick();
		assertEquals(View.VISIBLE, person.findViewById(R.id.ll_student).getVisibility());

		// no cached dictionary: the list comes from the backend
		click(person, R.id.text_education);
		// The list is built only after the backend answers, so the wait needs the popup both
		// showing and holding its list.
		waitFor(() -> latestPopup() != null && latestPopup().isShowing()
				&& latestPopup().getContentView().findViewById(R.id.list_person) != null);
		ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.list_person);
		// Four entries come from the backend, and position 2 is 本科.
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		assertEquals("本科", text(person, R.id.text_education));

		// the dictionary cached at the start
		UserPreferencesUtil.setObtainHomeEducation(EDUCATION);
		click(person, R.id.text_education);
		list = (ListView) latestPopup().getContentView().findViewById(R.id.list_person);
		// With the cached dictionary only its two entries show, and picking one also closes the
		// popup.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("大专", text(person, R.id.text_education));
		assertFalse(latestPopup().isShowing());
	}

	@Test
	public void schoolIsSuggestedOrTypedAndReturnedToTheProfile() {
		logInAs(addUser("13900000103", "abc123"));
		PersonActivity person = openProfile();
		click(person, R.id.text_school_people);
		// The school screen is started for a result, with "" in the school extra while no school
		// is set.
		Intent request = shadowOf(person).getNextStartedActivityForResult().intent;
		assertEquals("", request.getExtras().getString("school"));

		SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class, request).setup().get();
		// Two queries are typed; the list must end with only the last answer's schools, so an
		// earlier answer arriving late must not add rows.
		type(school, R.id.ed_school, "复");
		type(school, R.id.ed_school, "复旦大学附");
		ListView list = (ListView) school.findViewById(R.id.list_school);
		waitFor(() -> list.getAdapter().getCount() == 1); // only the last answer's schools
		// Choosing a suggestion finishes the screen with its name in the "name" extra, which the
		// profile shows once it receives the result.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertTrue(school.isFinishing());
		Intent result = shadowOf(school).getResultIntent();
		assertEquals("复旦大学附属中学", result.getExtras().getString("name"));
		shadowOf(person).receiveResult(request, 0, result);
		assertEquals("复旦大学附属中学", text(person, R.id.text_school_people));

		// When a name arrives in the "school" extra, tapping text_school returns it as the chosen
		// name.
		Bundle typed = new Bundle();
		typed.putString("school", "某某职业学院");
		school = Robolectric.buildActivity(SchoolActivity.class, new Intent().putExtras(typed)).setup().get();
		click(school, R.id.text_school);
		assertEquals("某某职业学院", shadowOf(school).getResultIntent().getExtras().getString("name"));
	}

	@Test
	public void savedProfileIsStoredAndShownAgain() {
		Backend.User user = logInAs(addUser("13900000104", "abc123"));
		// With the dictionary cached, the education popup lists the two EDUCATION entries,
		// position 1 being 本科.
		UserPreferencesUtil.setObtainHomeEducation(EDUCATION);
		PersonActivity person = openProfile();
		type(person, R.id.et_name, "李四");
		click(person, R.id.ll_man);
		type(person, R.id.edit_mobile, "13900000999");
		click(person, R.id.text_social_people);
		latestPopup().getContentView().findViewById(R.id.text_sociology).performClick();
		click(person, R.id.text_education);
		((ListView) latestPopup().getContentView().findViewById(R.id.list_person)).performItemClick(null, 1, 1);
		ShadowToast.reset();
		click(person, R.id.tv_peson_save);
		assertEquals("保存成功", waitForToast());
		// The save writes the user: the name, identFlag "2" for 社会人员 and degree 21.
		assertEquals("李四", user.personalName);
		assertEquals("2", user.identFlag);
		assertEquals(21, user.degree); // 本科's id

		// A second load must show every saved value.
		PersonActivity again = openProfile();
		assertEquals("李四", text(again, R.id.et_name));
		assertEquals(R.drawable.man2, imageOf(again, R.id.iv_mine_man));
		assertEquals("13900000999", text(again, R.id.edit_mobile));
		assertEquals("社会人员", text(again, R.id.text_social_people));
		assertEquals("本科", text(again, R.id.text_education));

		// no cached dictionary: the education loaded with the profile is sent again
		UserPreferencesUtil.setObtainHomeEducation("");
		ShadowToast.reset();
		click(again, R.id.tv_peson_save);
		assertEquals("保存成功", waitForToast());
		assertEquals(21, user.degree);
		// The backend's cleartext list must still be empty after both saves.
		assertEquals("[]", Backend.store().cleartext.toString());
	}

	@Test
	public void invalidFieldsAreRefusedBeforeAnyRequest() {
		Backend.User user = logInAs(addUser("13900000105", "abc123"));
		PersonActivity person = openProfile();
		// Each invalid value is refused with its own toast before anything is sent: loading never
		// shows, and the man choice never reaches user.sex.
		click(person, R.id.ll_man);
		// Seven digits are too few for a mobile number.
		type(person, R.id.edit_mobile, "1390000");
		click(person, R.id.tv_peson_save);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		type(person, R.id.edit_mobile, "13900000105");
		// Fourteen characters are refused as an identity card number.
		type(person, R.id.edit_identityCard, "31010119950101");
		click(person, R.id.tv_peson_save);
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

		type(person, R.id.edit_identityCard, "");
		type(person, R.id.et_name, "");
		click(person, R.id.tv_peson_save);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, person.findViewById(R.id.loading).getVisibility());
		assertEquals(0, user.sex);
	}
}
