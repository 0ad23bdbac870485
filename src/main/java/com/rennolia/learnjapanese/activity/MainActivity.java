/*
 * Hosts the app's main screen: a navigation drawer whose items swap lesson, hiragana, katakana and
 * word fragments into one frame, plus a language dialog. onCreate opens the bundled database,
 * reads the stored language table, and loads a Convert of translated labels that updateString and
 * onCreateOptionsMenu then put on menus and titles. Navigation state lives in the static
 * navItemIndex and CURRENT_TAG, which the drawer listener sets before loadHomeFragment reads them.
 * Choosing a language writes the table name to Global and the database, then restarts the activity
 * so onCreate reloads every label. A static interstitial ad is created once and requested again
 * whenever one closes.
 */
package com.rennolia.learnjapanese.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.rennolia.learnjapanese.R;
import com.rennolia.learnjapanese.fragment.KatakanaFragment;
import com.rennolia.learnjapanese.fragment.ListLessionFragment;
import com.rennolia.learnjapanese.fragment.WordFragment;
import com.rennolia.learnjapanese.model.Convert;
import com.rennolia.learnjapanese.model.DatabaseHandler;
import com.rennolia.learnjapanese.model.Global;
import com.rennolia.learnjapanese.model.JapaneseContent;
import com.rennolia.learnjapanese.other.UtilFunctions;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

	private static final String TAG_katakana = "Katakana";
	private static final String TAG_hiragana = "Hiragana";
	private static final String TAG_word = "word";
	private static final String TAG_HOME = "home";
	private static final String TAG_lang = "Language";
	/**
	 * Tag of the screen now chosen; loadHomeFragment looks it up in the fragment manager to skip
	 * reloading the screen already shown. Being static, it keeps its value across activity
	 * instances.
	 */
	public static String CURRENT_TAG = TAG_HOME;
	private static SharedPreferences pref;
	/**
	 * Position of the chosen drawer entry, 0 to 4. It indexes activityTitles, the navigation menu
	 * items and the switch in getHomeFragment, so all three must keep the same order.
	 */
	public static int navItemIndex=0;
	private UtilFunctions util;
	private ArrayList<JapaneseContent> tam;
	private TextView txtName, txtWebsite;
	private DatabaseHandler content;
	private Convert convert;
	private Dialog dialog;
	private Toolbar toolbar;
	private View navHeader;
	private Global global;
	private ImageView imgNavHeaderBg, imgProfile;
	private String[] activityTitles;
	private boolean shouldLoadHomeFragOnBackPress = true;
	private Handler mHandler;
	private DrawerLayout drawer;
	private NavigationView navigationView;
	/**
	 * Static so showInterstitial and loadInterstitial can be called without an activity reference.
	 * loadInterstitial dereferences it without a null check, so initAdsInterstitial must run
	 * first.
	 */
	public static InterstitialAd adInterstitial;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		isStoragePermissionGranted();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		global = ((Global) getApplicationContext());
		mHandler = new Handler();
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		navHeader = navigationView.getHeaderView(0);
		txtName = (TextView) navHeader.findViewById(R.id.name);
		txtWebsite = (TextView) navHeader.findViewById(R.id.website);
		imgNavHeaderBg = (ImageView) navHeader.findViewById(R.id.img_header_bg);
		imgProfile = (ImageView) navHeader.findViewById(R.id.img_profile);
		// Must be allocated before updateString fills it and before loadHomeFragment reads it
		// through setToolbarTitle.
		activityTitles = new String[5];
		loadNavHeader();
		setUpNavigationView();
		util = new UtilFunctions(this);
		tam = new ArrayList<>();
		content = new DatabaseHandler(this);
		try {
			// The database must be created and opened before getLanguage, getConvert and the
			// language dialog's update calls use it.
			content.createDataBase();
		} catch (IOException e) {

			throw new Error("Unable to create database");

		}

		try {

			content.openDataBase();

		} catch (SQLException e) {

			throw e;

		}
		// Reads the stored language row; get(0) on the next line throws if the query returns an
		// empty list.
		tam = content.getLanguage("1");
		global.setTable(tam.get(0).getLang());
		// The Convert for the current table supplies every drawer label, toolbar title and
		// options-menu label, so it must be loaded before updateString and before the options menu
		// is built.
		convert = content.getConvert(global.getTable());
		updateString();
		// On a fresh start the lesson list is shown. After a recreation the fragment manager
		// restores the previous fragment itself, and adding one here would stack a second one on
		// top.
		if (savedInstanceState == null) {
			navItemIndex = 0;
			CURRENT_TAG = TAG_HOME;
			loadHomeFragment();
		}
		initAdsInterstitial();
		loadInterstitial();
		// Requesting the next ad as soon as one closes means a later showInterstitial call usually
		// finds one already loaded.
		adInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitial();
			}
		});
	}

	private void loadNavHeader() {
		// name, website
		txtName.setText(getString(R.string.app_name));
		txtWebsite.setText(getString(R.string.mail));

		// loading header background image
		imgNavHeaderBg.setImageResource(R.drawable.header_bg);

		// Loading profile image
		imgProfile.setImageResource(R.drawable.ic_launcher);
		// showing dot next to notifications label
		navigationView.getMenu().getItem(3).setActionView(R.layout.menu_dot);
	}

	/**
	 * Called after navItemIndex and CURRENT_TAG are set. It marks the menu item and sets the title
	 * first, then either just closes the drawer or builds the new fragment.
	 */
	private void loadHomeFragment() {
		// selecting appropriate nav menu item
		selectNavMenu();
		// set toolbar title
		setToolbarTitle();
		// if user select the current navigation menu again, don't do anything
		// just close the navigation drawer
		if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
			drawer.closeDrawers();
			return;
		}

		// The fragment is loaded through a runnable with a cross fade effect
		Runnable mPendingRunnable = new Runnable() {
			@Override
			public void run() {
				// update the main content by replacing fragments
				Fragment fragment = getHomeFragment();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);
				// The language item shows its dialog over the home list, so that list is kept
				// under the home tag and the item opens the dialog again next time.
				fragmentTransaction.replace(R.id.frame, fragment, navItemIndex == 4 ? TAG_HOME : CURRENT_TAG);
				// Unlike commit, this does not throw when it runs after the activity has saved its
				// state, which can happen because the transaction is posted rather than run at
				// once.
				fragmentTransaction.commitAllowingStateLoss();

			}
		};

		// Posting defers getHomeFragment, and for the language entry the dialog, until the current
		// click handling has returned and the drawer has started closing.
		mHandler.post(mPendingRunnable);

		// close the drawer
		drawer.closeDrawers();

		// refresh toolbar menu
		invalidateOptionsMenu();
	}

	/**
	 * Maps navItemIndex to the fragment to show. Indices 1 and 2 both build a KatakanaFragment;
	 * the hiragana or katakana choice is carried by the type, title and position the drawer
	 * listener stored on Global just before.
	 */
	private Fragment getHomeFragment() {
		switch (navItemIndex) {
			case 0:
				Fragment home = new ListLessionFragment();
				return home;
			case 1:
				Fragment hiragana = new KatakanaFragment();
				return hiragana;
			case 2:
				Fragment katakana = new KatakanaFragment();
				return katakana;
			case 3:
				Fragment word = new WordFragment();
				return word;
			// The language entry opens a dialog and then breaks out, so the method still returns a
			// new lesson list to sit under the dialog.
			case 4:
				// settings
				dialog = null;
				dialog = new Dialog(MainActivity.this);
				dialog.setContentView(R.layout.setting_new);
				RadioGroup radioGroup = (RadioGroup)dialog. findViewById(R.id.radioGroup);
				dialog.setTitle(global.getSeting());
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				int highlight =0;
				// The table name is first turned into an index. For example, "conversation_korean"
				// gives 3, which checks R.id.korean below; an unknown name gives -1, and no button
				// is checked.
				switch (global.getTable()) {
					case "conversation":
						highlight = 0;
						break;
					case "conversation_french":
						highlight = 1;
						break;
					case "conversation_chinese":
						highlight = 2;
						break;
					case "conversation_korean":
						highlight = 3;
						break;
					case "conversation_portuguese":
						highlight = 4;
						break;
					case "conversation_russian":
						highlight = 5;
						break;
					case "conversation_spanish":
						highlight = 6;
						break;
					case "conversation_thai":
						highlight = 7;
						break;
					case "conversation_vietnamese":
						highlight = 8;
						break;
					default:
						highlight = -1;
						break;
				}
				// The preselection is made before the listener is attached, because
				// RadioGroup.check fires OnCheckedChangeListener and would otherwise save the
				// language and restart the activity as soon as the dialog opens.
				switch (highlight) {
					case 0:
						radioGroup.check(R.id.english);
						break;
					case 1:
						radioGroup.check(R.id.french);
						break;
					case 2:
						radioGroup.check(R.id.chinese);
						break;
					case 3:
						radioGroup.check(R.id.korean);
						break;case 4:
						radioGroup.check(R.id.portuguese);
						break;case 5:
						radioGroup.check(R.id.russian);
						break;case 6:
						radioGroup.check(R.id.spanish);
						break;case 7:
						radioGroup.check(R.id.thai);
						break;case 8:
						radioGroup.check(R.id.vietnamese);
						break;
				}
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each case stores the chosen table on Global, closes the dialog and
						// persists it through content.update with id 1 and "setting". An id
						// matching no case skips all three steps but still reaches reloadPage.
						switch (group.getCheckedRadioButtonId()) {
							case  R.id.english:
								global.setTable("conversation");
								dialog.cancel();

								content.update(1, "conversation", "setting");
								break;
							case  R.id.french:
								global.setTable("conversation_french");
								dialog.cancel();
								content.update(1, "conversation_french", "setting");
								break;
							case  R.id.chinese:
								global.setTable("conversation_chinese");
								dialog.cancel();
								content.update(1, "conversation_chinese", "setting");
								break;

							case R.id.korean:
								global.setTable("conversation_korean");
								dialog.cancel();
								content.update(1, "conversation_korean", "setting");

								break;
							case R.id.portuguese:
								global.setTable("conversation_portuguese");
								dialog.cancel();
								content.update(1, "conversation_portuguese", "setting");

								break;
							case R.id.russian:
								global.setTable("conversation_russian");
								dialog.cancel();
								content.update(1, "conversation_russian", "setting");

								break;
							case R.id.spanish:
								global.setTable("conversation_spanish");
								dialog.cancel();
								content.update(1, "conversation_spanish", "setting");


								break;case R.id.thai:
								global.setTable("conversation_thai");
								dialog.cancel();
								content.update(1, "conversation_thai", "setting");

								break;case R.id.vietnamese:
								global.setTable("conversation_vietnamese");
								dialog.cancel();
								content.update(1, "conversation_vietnamese", "setting");

							break;
						}
						// Restarting is how the choice takes effect: the new instance's onCreate
						// reads the table again and rebuilds Convert and every label.
						reloadPage();
					}
				});
				dialog.show();
				break;
		}
		return new ListLessionFragment();
	}

	private void setToolbarTitle() {
		// The title is the translated label that updateString stored for this index.
		getSupportActionBar().setTitle(activityTitles[navItemIndex]);
	}

	private void selectNavMenu() {
		// Selects by position, which assumes the first five menu positions line up with
		// navItemIndex 0 to 4.
		navigationView.getMenu().getItem(navItemIndex).setChecked(true);
	}

	private void setUpNavigationView() {
		//Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

			// This method will trigger on item Click of navigation menu
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {

				//Check to see which item was being clicked and perform appropriate action
				switch (menuItem.getItemId()) {
					// Entries that choose a screen only set navItemIndex and CURRENT_TAG, then
					// fall through to loadHomeFragment below. Rate, contact, share and exit act at
					// once and return without changing the current screen.
					case R.id.nav_home:
						navItemIndex = 0;
						CURRENT_TAG = TAG_HOME;
						break;
					case R.id.nav_photos:
						navItemIndex = 1;
						CURRENT_TAG = TAG_hiragana;
						// The type, title and a position reset to 0 are placed on the shared
						// Global before loadHomeFragment builds the fragment, so the same fragment
						// class serves both syllabaries.
						global.setType("hiragana");
						global.setTitle("HIRAGANA");
						global.set_position(0);
						break;
					case R.id.nav_movies:
						navItemIndex = 2;
						CURRENT_TAG = TAG_katakana;
						global.setType("katakana");
						global.setTitle("KATAKANA");
						global.set_position(0);
						break;
					case R.id.nav_notifications:
						navItemIndex = 3;
						CURRENT_TAG = TAG_word;
						break;
					case R.id.nav_settings:
						navItemIndex = 4;
						CURRENT_TAG = TAG_lang;
						break;
					case R.id.rate:
						rate();
						return true;
					case R.id.contact:
						sendEmail();
						return true;

					case R.id.share:
						share(getString(R.string.share_app_title),
								getString(R.string.share_app_content));
						return true;
					case R.id.exit:
						finish();
						return true;
					default:
						navItemIndex = 0;
				}

				//Checking if the item is in checked state or not, if not make it in checked state
				if (menuItem.isChecked()) {
					menuItem.setChecked(false);
				} else {
					menuItem.setChecked(true);
				}
				menuItem.setChecked(true);

				// Runs for every screen entry, including a repeat of the current one;
				// loadHomeFragment then only closes the drawer.
				loadHomeFragment();

				return true;
			}
		});


		//Setting the actionbarToggle to drawer layout
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

			//  Called when a drawer has settled in a completely closed state.
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);

			}

			//Called when a drawer has settled in a completely open state.
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

			}
		};

		//setting the actionbarToggle to drawer layout
		drawer.setDrawerListener(actionBarDrawerToggle);

		//calling sync state is necessary or else your hamburger icon wont show up
		actionBarDrawerToggle.syncState();
	}

	@Override
	public void onBackPressed() {
		// Back handling goes in a fixed order: an open drawer closes first, a non-home screen
		// returns to the lesson list second, and only on the home screen is the exit handed to
		// util.rateUsFinish.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawers();
			return;
		}
		// This code loads home fragment when back key is pressed
		// when user is in other fragment than home
		if (shouldLoadHomeFragOnBackPress) {
			// checking if user is on other navigation menu
			// rather than home
			if (navItemIndex != 0) {
				navItemIndex = 0;
				CURRENT_TAG = TAG_HOME;
				loadHomeFragment();
				return;
			}
		}
		util.rateUsFinish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 4 are plain integers chosen here and matched by the switch in
		// onOptionsItemSelected. Labels come from convert, so they follow the chosen language.
		menu.add(0, 1, 1,
				menuIconWithText(getResources().getDrawable(R.drawable.icon_menu_setting),convert.getLanguage()));
		menu.add(0, 2, 2,
				menuIconWithText(getResources().getDrawable(R.drawable.icon_menu_rate ),convert.getRate()));
		menu.add(0, 3, 3,
				menuIconWithText(getResources().getDrawable(R.drawable.icon_menu_email),convert.getContact()));
		menu.add(0, 4, 4,
				menuIconWithText(getResources().getDrawable(R.drawable.icon_menu_share ),convert.getShare()));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		switch (item.getItemId()) {
			// Opens the same language dialog as drawer index 4, but checks the radio button
			// straight from the table name. As there, the check comes before the listener so that
			// preselecting does not count as a choice.
			case 1:
				dialog = null;
				dialog = new Dialog(MainActivity.this);
				dialog.setContentView(R.layout.setting_new);
				RadioGroup radioGroup = (RadioGroup)dialog. findViewById(R.id.radioGroup);
				dialog.setTitle(global.getSeting());
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				switch (global.getTable()) {
					case "conversation":
						radioGroup.check(R.id.english);
						break;
					case "conversation_french":
						radioGroup.check(R.id.french);
						break;
					case "conversation_chinese":
						radioGroup.check(R.id.chinese);
						break;
					case "conversation_korean":
						radioGroup.check(R.id.korean);
						break;case "conversation_portuguese":
						radioGroup.check(R.id.portuguese);
						break;case "conversation_russian":
						radioGroup.check(R.id.russian);
						break;case "conversation_spanish":
						radioGroup.check(R.id.spanish);
						break;case "conversation_thai":
						radioGroup.check(R.id.thai);
						break;case "conversation_vietnamese":
						radioGroup.check(R.id.vietnamese);
						break;
				}
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (group.getCheckedRadioButtonId()) {
							case  R.id.english:
								global.setTable("conversation");
								dialog.cancel();

								content.update(1, "conversation", "setting");
								break;
							case  R.id.french:
								global.setTable("conversation_french");
								dialog.cancel();
								content.update(1, "conversation_french", "setting");
								break;
							case  R.id.chinese:
								global.setTable("conversation_chinese");
								dialog.cancel();
								content.update(1, "conversation_chinese", "setting");
								break;

							case R.id.korean:
								global.setTable("conversation_korean");
								dialog.cancel();
								content.update(1, "conversation_korean", "setting");

								break;
							case R.id.portuguese:
								global.setTable("conversation_portuguese");
								dialog.cancel();
								content.update(1, "conversation_portuguese", "setting");

								break;
							case R.id.russian:
								global.setTable("conversation_russian");
								dialog.cancel();
								content.update(1, "conversation_russian", "setting");

								break;
							case R.id.spanish:
								global.setTable("conversation_spanish");
								dialog.cancel();
								content.update(1, "conversation_spanish", "setting");


								break;case R.id.thai:
								global.setTable("conversation_thai");
								dialog.cancel();
								content.update(1, "conversation_thai", "setting");

								break;case R.id.vietnamese:
								global.setTable("conversation_vietnamese");
								dialog.cancel();
								content.update(1, "conversation_vietnamese", "setting");

								break;
						}
						reloadPage();
					}
				});
				dialog.show();
				return true;
			case 2:
				rate();
				return true;
			case 3:
				sendEmail();
				return true;
			case 4:
				share(getString(R.string.share_app_title),
						getString(R.string.share_app_content));
				return true;
		}
		// Ids outside 1 to 4 reach these checks and then the default handling in super.
		if (id == R.id.action_mark_all_read) {
			Toast.makeText(getApplicationContext(), "All notifications marked as read!", Toast.LENGTH_LONG).show();
		}
		if (id == R.id.action_clear_notifications) {
			Toast.makeText(getApplicationContext(), "Clear all notifications!", Toast.LENGTH_LONG).show();
		}return super.onOptionsItemSelected(item);
	}

	/**
	 * Below API 23 the permission is granted at install time, so true is returned. From API 23 on,
	 * a missing permission is requested with request code 1, and the answer arrives later; the
	 * false returned here only means it was not yet granted.
	 */
	public boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false    ;
			}
		} else { //permission is automatically granted on sdk<23 upon installation
			return true;
		}
	}

	/**
	 * Restarts this screen from its own launching intent. The transition overrides around finish
	 * and startActivity suppress the close and open animations, and the old instance's onDestroy
	 * closes its database handle.
	 */
	protected void reloadPage() {

		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);


	}

	/**
	 * Fills the drawer labels and activityTitles from convert. Positions 0 to 4 of activityTitles
	 * follow the navItemIndex values set in the drawer listener, so a new screen needs an entry in
	 * both places.
	 */
	public void updateString() {
		Menu menu = navigationView.getMenu();
		MenuItem item1 = menu.findItem(R.id.nav_home);
		MenuItem item2 = menu.findItem(R.id.nav_photos);
		MenuItem item3 = menu.findItem(R.id.nav_movies);
		MenuItem item4 = menu.findItem(R.id.nav_notifications);
		MenuItem item5 = menu.findItem(R.id.nav_settings);
		MenuItem item6 = menu.findItem(R.id.rate);
		MenuItem item7 = menu.findItem(R.id.contact);
		MenuItem item8 = menu.findItem(R.id.share);
		MenuItem item9 = menu.findItem(R.id.exit);
		item1.setTitle(convert.getHome());
		item2.setTitle(convert.getHiragana());
		item3.setTitle(convert.getKatakana());
		item4.setTitle(convert.getBasic());
		item5.setTitle(convert.getLanguage());
		item6.setTitle(convert.getRate());
		item7.setTitle(convert.getContact());
		item8.setTitle(convert.getShare());
		item9.setTitle(convert.getExit());
		activityTitles[0] = convert.getHome();
		activityTitles[1] = convert.getHiragana();
		activityTitles[2] = convert.getKatakana();
		activityTitles[3] = convert.getBasic();
		activityTitles[4] = convert.getLanguage();
	}

	/**
	 * Collects the comment text in a dialog. Only the button labelled SEND passes the text on to
	 * sendEmail(String); the other just closes the dialog.
	 */
	protected void sendEmail() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText edittext = new EditText(this);
		builder.setView(edittext);
		builder.setTitle("Comment");
		builder.setIcon(R.drawable.mail);
		builder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				di.cancel();
			}
		});
		builder.setNegativeButton("SEND", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				sendEmail(edittext.getText().toString());
				di.cancel();
			}
		});
		builder.show();
	}
	protected void sendEmail(String text) {
		String[] TO = {"feedback@app.example"};
		// The later setType call replaces "message/rfc822", so the chooser lists apps that accept
		// plain text.
		Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack from Learn Japanese with Anna");
		emailIntent.putExtra(Intent.EXTRA_TEXT, text);
		emailIntent.setType("text/plain");
		startActivity(Intent.createChooser(emailIntent, "Send Email .."));
	}

	//rate app
	private void rate() {
		// The market URI opens the store app. If no app handles it, startActivity throws
		// ActivityNotFoundException and the store's web page for the same package opens instead.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + getPackageName()));
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ getPackageName())));
		}
	}

	// share app
	public void share(String title, String content) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// The store link is built from getPackageName, so it always points at the installed
		// package.
		content = content + " https://play.google.com/store/apps/details?id=" + getPackageName();

		share.putExtra(Intent.EXTRA_SUBJECT, title);
		share.putExtra(Intent.EXTRA_TEXT, content);

		startActivity(Intent.createChooser(share, "Share this app"));
	}
	/**
	 * Accepting opens the store page through rate; declining finishes the activity.
	 */
	public void rateUsFinish(){
		new AlertDialog.Builder(this).setTitle("Rate us 5 stars.")
				.setIcon(R.mipmap.ic_launcher).setMessage("Please rate us 5 stars if you love this app. \n1. Click on \"Rate\" button\n2. Scroll down and click on \u2606\u2606\u2606\u2606\u2606 to rate us \n3. Leave us review")
				.setPositiveButton("Yes Sure!!!", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						rate();
					}
				}).setNegativeButton("I'll do it later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				finish();
			}
		}).show();
	}
	@Override
	protected void onDestroy() {
		// Closes the handle opened in onCreate before the activity is torn down; any fragment
		// still querying through it afterwards would fail.
		content.close();
		super.onDestroy();
	}
	public int getIntPref(String key, int dfValue) {
		// Reads from a private preferences file named after the package. The static pref is
		// reassigned on each call.
		pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		return pref.getInt(key, dfValue);
	}
	private  CharSequence menuIconWithText(Drawable r, String title) {

		// ImageSpan draws the drawable within its bounds, so bounds are set to its natural size;
		// with empty bounds the icon would not appear.
		r.setBounds(0, 0, r.getIntrinsicWidth(), r.getIntrinsicHeight());
		// The span covers only the first of the four leading spaces, so the icon replaces that
		// space and the other three leave a gap before the title.
		SpannableString sb = new SpannableString("    " + title);
		ImageSpan imageSpan = new ImageSpan(r, ImageSpan.ALIGN_BOTTOM);
		sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return sb;
	}
	private void initAdsInterstitial(){
		// Creates the ad object that loadInterstitial and showInterstitial use, so this must run
		// before either of them.
		MobileAds.initialize(this, getString(R.string.app_id));
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(getString(R.string.admod_full));
	}
	/**
	 * Shows an ad only if one is fully loaded. Otherwise it asks for one, so a later call may find
	 * it ready.
	 */
	public static void showInterstitial(){
		if (adInterstitial!= null && adInterstitial.isLoaded()){
			adInterstitial.show();
		}else {
			loadInterstitial();
		}
	}
	public static void loadInterstitial(){
		// Skipping the request while an ad is loading or already loaded avoids sending duplicate
		// requests. The devices listed on the builder are given test ads.
		if (!adInterstitial.isLoading() && !adInterstitial.isLoaded()){
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("3E5DA7E67EA20E9978CDFA236DCA7AA1")
					.addTestDevice("964F3FE3055CDE40EE24F2F11BAA8D2B")
					.addTestDevice("6088E20C6BDB645F782C5655BDA73F1D")
					.build();
			adInterstitial.loadAd(adRequest);
		}
	}
}
