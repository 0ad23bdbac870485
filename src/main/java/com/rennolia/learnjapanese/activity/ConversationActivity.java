/*
 * Shows one lesson screen with four panes (dialogue, translation, grammar, vocabulary) and plays
 * the lesson's audio. onCreate reads the table and lesson from Global and loads the first matching
 * row and the button labels from DatabaseHandler. createView then parses the row's JSON strings
 * into inflated views, and ini_play_full prepares the whole-lesson audio. Tapping a dialogue line
 * or a vocabulary icon builds a path under external storage: a file already there is played
 * through ini; otherwise the URL is streamed and DownloadFileFromURL saves it to that path, with
 * CheckDown holding back a second download. The full-lesson player, its seek bar and its labels
 * are static and are refreshed by mUpdateTimeTask on mHandler every 100 ms.
 */
package com.rennolia.learnjapanese.activity;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.rennolia.learnjapanese.R;
import com.rennolia.learnjapanese.model.Convert;
import com.rennolia.learnjapanese.model.DatabaseHandler;
import com.rennolia.learnjapanese.model.Global;
import com.rennolia.learnjapanese.model.JapaneseContent;
import com.rennolia.learnjapanese.other.UtilFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several listener interfaces, but only onPrepared and the two seek-bar tracking
 * callbacks do any work; onClick, onCompletion, onBufferingUpdate and onProgressChanged are empty,
 * and onTouch returns false.
 */
public class ConversationActivity extends AppCompatActivity implements OnClickListener, OnTouchListener,
		OnCompletionListener, OnBufferingUpdateListener, OnPreparedListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Filled from the first row of the lesson query; conversation, grammar and vocabulary hold
	 * JSON text that createView parses, audio is the play-all URL and audio_full the whole-lesson
	 * URL.
	 */
	private String name, audio, conversation, grammar, vocabulary, table,
			description, audio_full;
	private Button play_all;
	private LinearLayout play_all_con_view;
	/**
	 * rl holds the dialogue, en the translation, gra the grammar and voc the vocabulary; the show_
	 * handlers keep exactly one of them visible.
	 */
	private ScrollView rl, en, voc, gra;
	private Global global;
	/**
	 * CheckDown is true while the click paths may start a download; they set it false, and it
	 * returns to true in onPostExecute, after a download error, or when checkFile finds the file.
	 * connect is read once in onCreate and not refreshed afterwards.
	 */
	private Boolean CheckDown = true, connect;
	private TextView name_lesson, tv_description;
	/**
	 * Local path of the most recently requested audio; each DownloadFileFromURL copies it when it
	 * is constructed, so later clicks do not redirect a running download.
	 */
	private String filename;
	/**
	 * mediaPlayer plays single dialogue lines and vocabulary items, mediaPlayerAll plays the whole
	 * dialogue, and each click handler pauses the others before starting its own.
	 */
	private MediaPlayer mediaPlayer, mediaPlayerAll, mediaPlayerVoca;
	/**
	 * Read in onPrepared; stays true until stopAudio clears it.
	 */
	private boolean isruning = true;
	/**
	 * Process-wide singleton, so the configuration set in createView is shared with other screens.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Folder that downloads are written into; doInBackground creates it with mkdirs before opening
	 * the output file.
	 */
	private String base_filename;
	/**
	 * Index of the vocabulary item being built; it becomes the play icon's view id so the click
	 * handler can rebuild the file name from v.getId().
	 */
	private int dem = 0;
	private Button show_dialog, show_grammar, show_meaning, show_voca;
	private ImageButton play_full;
	private Convert convert;
	private AdView mAdView;
	private UtilFunctions helper;

	// audio full
	private static MediaPlayer mediaPlayerFull;
	/**
	 * Static so that the static mUpdateTimeTask can reach them; each onCreate overwrites them with
	 * the views of the newest instance.
	 */
	public static SeekBar songProgressBar;
	private static TextView songCurrentDurationLabel;
	private static TextView songTotalDurationLabel;

	// Handler to update UI timer, progress bar etc,.
	public static Handler mHandler = new Handler();
	
	/**
	 * Position in milliseconds last read by the timer task.
	 */
	static long currentDuration;
	/**
	 * Becomes true once mediaPlayerAll has a data source and prepareAsync has been requested, and
	 * play uses it to choose between preparing and toggling start and pause.
	 */
	private boolean isStartPlayAll = false;
	/**
	 * Reads duration and position from the full-lesson player, writes both labels and the bar,
	 * then reposts itself; the chain keeps running every 100 ms until removeCallbacks is called on
	 * mHandler. The total label is only rewritten while the player is playing.
	 */
	public static Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mediaPlayerFull.getDuration();
			currentDuration = mediaPlayerFull.getCurrentPosition();
			if (mediaPlayerFull.isPlaying()) {
				songTotalDurationLabel.setText(""
						+ UtilFunctions.getDuration(totalDuration));
			}

			// Displaying time completed playing
			songCurrentDurationLabel.setText(""
					+ UtilFunctions.getDuration(currentDuration));

			// Updating progress bar
			int progress = UtilFunctions
					.getProgressPercentage(currentDuration, totalDuration);
			songProgressBar.setProgress(progress);

			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Order matters: Global and the network check come first, the players are created before any
	 * listener is attached, and the database row must be read before createView parses it.
	 * Contentsdb.get(0) requires the query to return at least one row. A failure in createDataBase
	 * becomes an Error, and an SQLException from openDataBase is rethrown unchanged.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		global = ((Global) ConversationActivity.this.getApplicationContext());
		table = global.getTable();
		helper = new UtilFunctions(this);
		connect = isNetworkConnected();
		mediaPlayer = new MediaPlayer();
		mediaPlayerAll = new MediaPlayer();
		mediaPlayerVoca = new MediaPlayer();

		mediaPlayerFull = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(ConversationActivity.this);
		mediaPlayer.setOnCompletionListener(ConversationActivity.this);
		name_lesson = (TextView) findViewById(R.id.name_listening);
		tv_description = (TextView) findViewById(R.id.description);
		play_all = (Button) findViewById(R.id.play);
		play_full = (ImageButton) findViewById(R.id.play_full);
		show_dialog = (Button) findViewById(R.id.show_dialog);
		show_grammar = (Button) findViewById(R.id.show_grammar);
		show_meaning = (Button) findViewById(R.id.show_meaning);
		show_dialog.setBackgroundResource(R.drawable.button_bg_se_dialog);
		show_voca = (Button) findViewById(R.id.show_voca);
		play_all_con_view = (LinearLayout) findViewById(R.id.bot);
		// Marks play-all as prepared once it finishes, so the next play press calls start again
		// instead of preparing; ini_play_all later swaps this for an empty listener.
		mediaPlayerAll.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isStartPlayAll= true;
				
			}
		});
		base_filename = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name) + "/mp3/";
		// audio full
		songCurrentDurationLabel = (TextView) findViewById(R.id.song_elapsed_time);
		songTotalDurationLabel = (TextView) findViewById(R.id.song_duration);
		songProgressBar = (SeekBar) findViewById(R.id.song_progress);
		songProgressBar.setProgress(0);
		// The activity itself receives the drag events; onStartTrackingTouch and
		// onStopTrackingTouch pause and move the timer.
		songProgressBar.setOnSeekBarChangeListener(this);

		// array draw
		List<JapaneseContent> Contentsdb = new ArrayList<>();
		// The database is created if needed and then opened before any query, and it is closed as
		// soon as the row and labels have been read.
		DatabaseHandler db = new DatabaseHandler(this);
		try {
			db.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			db.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		// get data this table
		Contentsdb = db.getAllConversationFrom(global.getLesson(), table);
		// get title
		convert = db.getConvert(table);
		db.close();
		// Get data
		name = Contentsdb.get(0).getName();
		audio = Contentsdb.get(0).getAudio();
		conversation = Contentsdb.get(0).getContent();
		grammar = Contentsdb.get(0).getGrammar();
		vocabulary = Contentsdb.get(0).getVocabulary();
		description = Contentsdb.get(0).getDescription();
		audio_full = Contentsdb.get(0).getAudio_full();
		// convert
		show_dialog.setText(convert.getDialog());
		show_grammar.setText(convert.getGrammar());
		show_meaning.setText(convert.getMeaning());
		show_voca.setText(convert.getWord());
		play_all.setText(convert.getPlayAll());
		// create View ( array draw)
		createView();

		name_lesson.setText(name);
		tv_description.setText(description);
		play_all_con_view.setVisibility(View.VISIBLE);

		ini_play_full(audio_full);
	}

	@SuppressWarnings("deprecation")
	public void createView() {
		rl = (ScrollView) findViewById(R.id.main_content);
		en = (ScrollView) findViewById(R.id.main_content_en);
		gra = (ScrollView) findViewById(R.id.main_content_gra);
		voc = (ScrollView) findViewById(R.id.main_content_voc);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout layout_en = new LinearLayout(this);
		layout_en.setOrientation(LinearLayout.VERTICAL);
		LinearLayout layout_gra = new LinearLayout(this);
		layout_gra.setOrientation(LinearLayout.VERTICAL);
		LinearLayout layout_voc = new LinearLayout(this);
		layout_voc.setOrientation(LinearLayout.VERTICAL);

		// add view
		rl.addView(layout);
		en.addView(layout_en);
		gra.addView(layout_gra);
		voc.addView(layout_voc);

		// show the dialog page first
		rl.setVisibility(View.VISIBLE);
		en.setVisibility(View.GONE);
		gra.setVisibility(View.GONE);
		voc.setVisibility(View.GONE);
		try {
			// get data vocabulary
			JSONObject json = new JSONObject(vocabulary);
			// For {"data0":{...},"data1":{...}} the length is 2, so the loop reads data0 and
			// data1, each with "text"+i and "audio"+i.
			int l = json.length();
			for (int i = 0; i < l; i++) {
				dem = i;
				// Final so the click listener below can stream this item's URL.
				final String text_vocabulary = json
						.getJSONObject("data" + i).getString("text" + i);
				final String audio_mp3 = json.getJSONObject("data" + i)
						.getString("audio" + i);
				// create layout other
				LinearLayout layout_vocabulary = new LinearLayout(this);
				LayoutParams params_vocabulary = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params_vocabulary.setMargins(0, 50, 0, 20);
				layout_vocabulary.setLayoutParams(params_vocabulary);
				layout_vocabulary.setOrientation(LinearLayout.VERTICAL);
				layout_voc.addView(layout_vocabulary);
				// inflater vocabulary
				View voca_other = getLayoutInflater().inflate(
						R.layout.base_vocabulary, null);
				TextView text_other = (TextView) voca_other
						.findViewById(R.id.text_voca);
				ImageView play_other = (ImageView) voca_other
						.findViewById(R.id.play_voca);
				// The id carries the item index into the listener, where v.getId() builds the
				// "voca_" file name.
				play_other.setId(dem);
				play_other.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Pausing the other players keeps only one source audible.
						if (mediaPlayerAll.isPlaying()) {
							mediaPlayerAll.pause();
						}
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
						}
						// For lesson 3 and item 4 the path is ".../mp3/3voca_4", with no separator
						// before "voca_".
						filename = Environment.getExternalStorageDirectory()
								+ "/"
								+ getResources().getString(R.string.app_name)
								+ "/mp3/" + global.getLesson() + "voca_"
								+ v.getId();
						// Download audio
						try {
							// check files exist in SD card
							if (checkFile(filename)) {
								// A saved copy exists, so it plays from storage and no network is
								// needed.
								ini(filename);
								CheckDown = true;
							} else // file not exist play form links
							{
								// check connect internet
								if (connect) {
									// While a download is running CheckDown is false, and the tap
									// neither streams nor downloads.
									if (CheckDown) {
										CheckDown = false;
										// Streams the URL at once while DownloadFileFromURL saves
										// the same URL to the filename captured when the task is
										// constructed.
										ini(audio_mp3);
										// dowload audio with background
										new DownloadFileFromURL()
												.execute(audio_mp3);
									}
								} else {
									// not connect internet
									Toast.makeText(ConversationActivity.this,
											"Your need connect to the internet",
											Toast.LENGTH_LONG).show();
								}
							}
						} catch (IllegalArgumentException e1) {
							e1.printStackTrace();
						} catch (SecurityException e1) {
							e1.printStackTrace();
						} catch (IllegalStateException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				});
				// Both opening and closing span tags become line breaks, so the text inside a span
				// is set on its own line.
				text_other.setText(Html.fromHtml(text_vocabulary.replaceAll(
						"<span>", "<br>").replaceAll("</span>", "<br>")));
				layout_vocabulary.addView(voca_other);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// get data grammar
			JSONObject json = new JSONObject(grammar);
			int l = json.length();
			// create grammar
			for (int i = 0; i < l; i++) {
				// Each "grammar"+i object holds "header"+i, "grammar"+i for the body and,
				// optionally, "img"+i.
				final String text_header_grammar = json
						.getJSONObject("grammar" + i)
						.getString("header" + i);
				// The image key is optional; without it image_grammar stays empty and is still
				// passed to displayImage.
				String image_grammar = "";
				if (json.getJSONObject("grammar" + i).has("img" + i)) {
					image_grammar = json.getJSONObject("grammar" + i)
							.getString("img" + i);
				}
				final String text_content_grammar = json
						.getJSONObject("grammar" + i)
						.getString("grammar" + i);
				// create layout
				LinearLayout layout_grammar = new LinearLayout(this);
				LayoutParams params_grammar = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params_grammar.setMargins(0, 50, 0, 20);
				layout_grammar.setLayoutParams(params_grammar);
				layout_grammar.setOrientation(LinearLayout.VERTICAL);
				layout_gra.addView(layout_grammar);
				// inflater grammar
				View hct_other = getLayoutInflater().inflate(
						R.layout.grammar, null);
				TextView text_header = (TextView) hct_other
						.findViewById(R.id.header_grammar);
				// images grammar
				ImageView image_gr = (ImageView) hct_other
						.findViewById(R.id.image_grammar);
				TextView content = (TextView) hct_other
						.findViewById(R.id.content_grammar);
				text_header.setText(Html.fromHtml(text_header_grammar));
				content.setText(Html.fromHtml(text_content_grammar));
				// The loader configuration and the display options are rebuilt for every grammar
				// item, and the options cache in memory and on disc with a stub image shown while
				// loading.
				imageLoader.init(ImageLoaderConfiguration
						.createDefault(ConversationActivity.this
								.getApplicationContext()));
				options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.disc).cacheInMemory()
						.cacheOnDisc().build();
				imageLoader.displayImage(image_grammar, image_gr, options);
				layout_grammar.addView(hct_other );
				
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// call array other
		try {
			// Final so the row listeners can look up the audio URL by index when tapped.
			final JSONObject result_json = new JSONObject(conversation);
			int length_json = result_json.length();
			for (int i = 0; i < length_json; i++) {
				// Each "data"+i object holds "jp"+i, "ro"+i, "trs"+i for the translation, and
				// "audio"+i.
				String jp = result_json.getJSONObject("data" + i)
						.getString("jp" + i);
				String ro = result_json.getJSONObject("data" + i)
						.getString("ro" + i);
				String en = result_json.getJSONObject("data" + i)
						.getString("trs" + i);
				// create layout other
				LinearLayout layout_other = new LinearLayout(this);
				LinearLayout layout_other_en = new LinearLayout(this);
				// One params object is shared by the dialogue row and its translation row.
				LayoutParams params_other = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params_other.setMargins(0, 50, 0, 20);
				layout_other.setLayoutParams(params_other);
				layout_other.setOrientation(LinearLayout.VERTICAL);
				// The dialogue row and the translation row both take id i, and only the dialogue
				// row gets a click listener, which reads v.getId() to choose the file and the JSON
				// entry.
				layout_other.setId(i);
				layout_other_en.setLayoutParams(params_other);
				layout_other_en.setOrientation(LinearLayout.VERTICAL);
				layout_other_en.setId(i);
				layout.addView(layout_other);
				layout_en.addView(layout_other_en);
				// set onclick layout
				layout_other.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {

							if (mediaPlayerAll.isPlaying()) {
								mediaPlayerAll.pause();
							}
							if (mediaPlayerVoca.isPlaying()) {
								mediaPlayerVoca.pause();
							}
							// With lesson 3 and row 2 this gives ".../mp3/3_2"; ini_play_all uses
							// the bare lesson name, so the two never collide.
							filename = Environment
									.getExternalStorageDirectory()
									+ "/"
									+ getResources().getString(
											R.string.app_name)
									+ "/mp3/"
									+ global.getLesson()
									+ "_" + v.getId();
							// Download audio
							try {
								// check files exist in SD card
								if (checkFile(filename)) {
									ini(filename);
									CheckDown = true;
								} else // file not exist play form links
								{
									// check connect internet
									if (connect) {
										if (CheckDown) {
											CheckDown = false;
											// The URL is looked up again through the row id, both
											// for streaming and for the background download.
											ini(result_json.getJSONObject(
													"data" + v.getId())
													.getString(
															"audio"
																	+ v.getId()));
											// dowload audio with background
											new DownloadFileFromURL()
													.execute(result_json
															.getJSONObject(
																	"data"
																			+ v.getId())
															.getString(
																	"audio"
																			+ v.getId()));
										}
									} else {
										// not connect internet
										Toast.makeText(
												ConversationActivity.this,
												"Your need connect to the internet",
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (IllegalArgumentException e1) {
								e1.printStackTrace();
							} catch (SecurityException e1) {
								e1.printStackTrace();
							} catch (IllegalStateException e1) {
								e1.printStackTrace();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
						catch (JSONException e) {
						}
					}
				});
				// checkArray
				if (i % 2 == 0) {
					// inflater conversation
					View jpt = getLayoutInflater()
							.inflate(R.layout.base_conversation_left, null);
					// Even indexes (0, 2, 4...) use the left-hand layouts and odd ones the
					// right-hand layouts, so successive lines alternate sides in both the dialogue
					// and the translation panes.
					jpt.setId(i);
					TextView text_jp = (TextView) jpt
							.findViewById(R.id.con_text);
					TextView ro_jp = (TextView) jpt.findViewById(R.id.con_ro);
					text_jp.setText(Html.fromHtml(jp));
					ro_jp.setText(Html.fromHtml(ro));
					layout_other.addView(jpt);
					// inflater hct
					View hct_other = getLayoutInflater().inflate(
							R.layout.base_conversation_en_left, null);
					hct_other.setId(i);
					TextView en_jp = (TextView) hct_other
							.findViewById(R.id.con_text_en_left);
					en_jp.setText(Html.fromHtml(en));
					layout_other_en.addView(hct_other);
				} else {
					// inflater conversation
					View jpt = getLayoutInflater().inflate(
							R.layout.base_conversation_right, null);
					TextView text_jp = (TextView) jpt
							.findViewById(R.id.con_text);
					TextView ro_jp = (TextView) jpt.findViewById(R.id.con_ro);
					text_jp.setText(Html.fromHtml(jp));
					ro_jp.setText(Html.fromHtml(ro));
					jpt.setId(i);
					layout_other.addView(jpt);
					// inflater hct
					View hct_other = getLayoutInflater().inflate(
							R.layout.base_conversation_en_right, null);
					hct_other.setId(i);
					TextView en_jp = (TextView) hct_other
							.findViewById(R.id.con_text_en_right);
					en_jp.setText(Html.fromHtml(en));
					layout_other_en.addView(hct_other);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	// Begin prepared audio form link
	public void onPrepared(MediaPlayer player) {
		// After stopAudio sets isruning false, any player that finishes preparing later stays
		// silent instead of starting. The full-lesson audio waits for its play button; its timer
		// starts once its duration is known.
		if (player == mediaPlayerFull) {
			// The timer is posted before playback starts; until PlayFull calls start, it shows the
			// position at 0 and the bar stays empty.
			updateProgressBar();
		} else if (isruning) {
			player.start();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	// Asynchronous download audio
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		// The file that this download was started for; a later click changes filename.
		private final String audio_file = filename;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Downloading file in background thread
		 */
		@Override
		protected String doInBackground(String... f_url) {
			// Skips all work if the target file already exists. It opens a connection to read the
			// content length, then reads the body through a second openStream and writes it in
			// 1024-byte chunks. The returned string is never filled.
			int count;
			String result = new String();

			// dowload audio
			if (!new File(audio_file).exists()) {
				// A missing or empty URL is skipped.
				if (f_url[0] != null && !f_url[0].isEmpty()) {
					try {
						// create java url link audio
						URL url = new URL(f_url[0]);
						System.out.println(url.toString());
						URLConnection conection = url.openConnection();
						conection.connect();
						// getting file length
						int lenghtOfFile = conection.getContentLength();

						// input stream to read file - with 8k buffer
						InputStream input = new BufferedInputStream(
								url.openStream(), 8192);

						// The mp3 folder is created before the output stream opens, since
						// FileOutputStream does not create parent directories.
						File file_path = new File(base_filename);
						file_path.mkdirs();

						System.out.println(file_path.toString());

						// Output stream to write file
						OutputStream output = new FileOutputStream(audio_file);
						System.out.println(audio_file);
						byte data[] = new byte[1024];

						long total = 0;

						while ((count = input.read(data)) != -1) {
							// total counts the bytes so far; for example 256000 bytes of a
							// 1024000-byte file publishes "25".
							total += count;
							// publishing the progress....
							// After this onProgressUpdate will be called
							publishProgress("" + (int) ((total * 100) / lenghtOfFile));

							// writing data to file
							output.write(data, 0, count);
						}

						// flushing output
						output.flush();

						// closing streams
						output.close();
						input.close();

					} catch (Exception e) {
						// On any download error, the partial file is removed and the flag is reset,
						// so the user can try again.
						Log.e("Error: ", e.getMessage());
						new File(audio_file).delete();
						// downLoad gone
						CheckDown = true;
					}
				}
			}
			// Always the empty string; onPostExecute does not read it.
			return result;
		}

		/**
		 * Download still running
		 */
		protected void onProgressUpdate(String... progress) {
			// Runs on the UI thread while bytes arrive and keeps CheckDown false for the whole
			// download.
			CheckDown = false;
		}

		@Override
		protected void onPostExecute(String message) {
			// Runs after the background step whether or not it succeeded, so the click paths may
			// start another download.
			CheckDown = true;
		}
	}

	// Check audio exists
	public Boolean checkFile(String file) {
		// Returns true and resets CheckDown when the file exists; otherwise returns false and
		// leaves CheckDown unchanged.
		boolean fileCheck = (new File(file)).exists();
		if (fileCheck) {
			CheckDown = true;
			return true;
		} else {
			return false;
		}
	}

	// Initial mediaPlayer
	public void ini(String Url_filename)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {
		// set files to play on mediaPlayer
		try {
			// reset returns the player to idle so a new source can be set even while it is
			// playing; prepareAsync returns at once and onPrepared starts playback when ready.
			// IllegalArgumentException, IllegalStateException and IOException are caught here,
			// while a SecurityException reaches the caller.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(Url_filename);
			mediaPlayer.setOnPreparedListener(ConversationActivity.this);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Check internet
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network counts as connected; reachability of the audio host is not checked.
		return cm.getActiveNetworkInfo() != null;
	}

	//stop audio
	public void stopAudio(){
		// Clearing isruning stops onPrepared from starting any player that is still preparing.
		// Each of the three players is paused, and an exception from any pause ends in the catch,
		// which pauses mediaPlayer again.
		isruning = false;
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.pause();
			}
			if (mediaPlayerAll.isPlaying()) {
				mediaPlayerAll.pause();
			} else {
				mediaPlayerAll.pause();
			}
			if (mediaPlayerFull.isPlaying()) {
				mediaPlayerFull.pause();
			} else {
				mediaPlayerFull.pause();
			}
		} catch (Exception e) {
			mediaPlayer.pause();
		}
	}
	public void play(View v) {
		// The play-all audio is prepared on the first press that sets its source, and onPrepared
		// starts it. Later presses only toggle start and pause.
		boolean prepared = isStartPlayAll;
		if (!isStartPlayAll) {
			ini_play_all(audio);
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		if (mediaPlayerVoca.isPlaying()) {
			mediaPlayerVoca.pause();
		}
		// Trace: on the first press prepared is false, ini_play_all calls prepareAsync, nothing is
		// playing and start is skipped, and onPrepared starts playback. The second press pauses
		// it, and the third calls start.
		if (mediaPlayerAll.isPlaying()) {
			mediaPlayerAll.pause();
		} else if (prepared) {
			mediaPlayerAll.start();
		}
	}

	/**
	 * Toggles the whole-lesson player, which ini_play_full prepared in onCreate, and swaps the
	 * button icon; the line players are paused first.
	 */
	public void PlayFull(View v) {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		if (mediaPlayerVoca.isPlaying()) {
			mediaPlayerVoca.pause();
		}
		if (!mediaPlayerFull.isPlaying()) {
			// set icon
			play_full.setImageResource(R.drawable.btn_pause_selector);
			mediaPlayerFull.start();
		} else {
			mediaPlayerFull.pause();
			// set icon
			play_full.setImageResource(R.drawable.btn_play_selector);
		}
	}

	/**
	 * Jumps back 30000 ms and clamps at the start: from 45000 ms it seeks to 15000, from 20000 ms
	 * to 0. The timer is then posted again.
	 */
	public void pre_10s(View v) {
		int currentPosition = mediaPlayerFull.getCurrentPosition();
		int maxCutTime = 30000;
		if (currentPosition - maxCutTime >= 0) {
			mediaPlayerFull.seekTo(currentPosition - maxCutTime);
		} else {
			mediaPlayerFull.seekTo(0);
		}
		updateProgressBar();
	}

	/**
	 * Picks a source in this order: the saved file ".../mp3/" + lesson, otherwise streaming
	 * filename_Url with a background download of audio, otherwise a toast. filename is set first
	 * so the download task captures this path.
	 */
	public void ini_play_all(String filename_Url) {
		filename = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name) + "/mp3/"
				+ global.getLesson();
		try {
			mediaPlayerAll.reset();
			// Download audio
			// check files exist in SD card
			if (checkFile(filename)) {
				mediaPlayerAll.setDataSource(filename);
				isStartPlayAll = true;
				CheckDown = true;
			} else // file not exist play form links
			{
				// check connect internet
				if (connect) {
					// With no local file, the player streams from the link while the same audio is
					// saved in the background. If CheckDown is false, no data source is set, the
					// player is not prepared, and the next press tries again.
					if (CheckDown) {
						CheckDown = false;
						// play from link
						mediaPlayerAll.setDataSource(filename_Url);
						isStartPlayAll = true;
						// dowload audio with background
						new DownloadFileFromURL().execute(audio);
					}
				} else {
					// not connect internet
					Toast.makeText(ConversationActivity.this,
							"Your need connect to the internet",
							Toast.LENGTH_LONG).show();
				}
			}
			// Listeners are attached on every call; the empty completion listener replaces the one
			// set in onCreate.
			mediaPlayerAll.setOnPreparedListener(ConversationActivity.this);
			mediaPlayerAll.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

				}
			});
			mediaPlayerAll
					.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp, int percent) {

						}
					});

			// Prepared only when a source was set above; without one the player stays idle and
			// isStartPlayAll stays false, so the next press retries.
			if (isStartPlayAll) {
				mediaPlayerAll.prepareAsync();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other players this one always streams and never checks for or saves a local file.
	 * Without a network no source is set, and prepareAsync on an idle player throws an
	 * IllegalStateException, which is caught and printed here.
	 */
	public void ini_play_full(String filename_Url) {
		try {
			mediaPlayerFull.reset();
			// check connect internet
			if (connect) {
				// play from link
				mediaPlayerFull.setDataSource(filename_Url);
			} else {
				// not connect internet
				Toast.makeText(ConversationActivity.this,
						"Your need connect to the internet", Toast.LENGTH_LONG)
						.show();
			}
			mediaPlayerFull.setOnPreparedListener(ConversationActivity.this);
			mediaPlayerFull.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
			mediaPlayerFull
					.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp, int percent) {

						}
					});
			mediaPlayerFull.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update timer on seekbar
	 */
	public static void updateProgressBar() {
		// Schedules the first run after 100 ms; every later run is posted by the task itself.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * When user starts moving the progress handler
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		if (!mediaPlayerFull.isPlaying()) {
			// With the full player stopped the bar goes back to 0; while it plays, the timer is
			// removed so it does not move the thumb during the drag.
			songProgressBar.setProgress(0);
		} else {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {

	}

	/**
	 * When user stops moving the progress hanlder
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Stops the timer, converts the bar value to milliseconds through progressToTimer using
		// the full duration, seeks there and restarts the timer.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mediaPlayerFull.getDuration();
		int currentPosition = UtilFunctions.progressToTimer(
				seekBar.getProgress(), totalDuration);

		// forward or backward to certain seconds
		mediaPlayerFull.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();
	}

	/**
	 * Each show_ handler marks its own button with a selected background and the other three with
	 * plain ones, then shows one pane; the play-all bar is shown only with the dialogue pane.
	 */
	public void show_dialog(View v) {
		show_dialog.setBackgroundResource(R.drawable.button_bg_se_dialog);
		show_meaning.setBackgroundResource(R.drawable.button_bg_de_question);
		show_grammar.setBackgroundResource(R.drawable.button_bg_de_vocabulary);
		show_voca.setBackgroundResource(R.drawable.button_bg_de_question);
		// show dialog
		play_all_con_view.setVisibility(View.VISIBLE);
		rl.setVisibility(View.VISIBLE);
		en.setVisibility(View.GONE);
		gra.setVisibility(View.GONE);
		voc.setVisibility(View.GONE);
	}

	/**
	 * Shows the translation pane.
	 */
	public void show_meaning(View v) {
		show_dialog.setBackgroundResource(R.drawable.button_bg_de_dialog);
		show_meaning.setBackgroundResource(R.drawable.button_bg_se_question);
		show_grammar.setBackgroundResource(R.drawable.button_bg_de_vocabulary);
		show_voca.setBackgroundResource(R.drawable.button_bg_de_question);
		// show
		play_all_con_view.setVisibility(View.GONE);
		rl.setVisibility(View.GONE);
		en.setVisibility(View.VISIBLE);
		gra.setVisibility(View.GONE);
		voc.setVisibility(View.GONE);
	}

	/**
	 * Shows the grammar pane.
	 */
	public void show_grammar(View v) {
		show_dialog.setBackgroundResource(R.drawable.button_bg_de_dialog);
		show_meaning.setBackgroundResource(R.drawable.button_bg_de_question);
		show_grammar
				.setBackgroundResource(R.drawable.button_bg_se_vocabulary);
		show_voca.setBackgroundResource(R.drawable.button_bg_de_question);
		// show:
		play_all_con_view.setVisibility(View.GONE);
		rl.setVisibility(View.GONE);
		gra.setVisibility(View.VISIBLE);
		en.setVisibility(View.GONE);
		voc.setVisibility(View.GONE);
	}

	/**
	 * Shows the vocabulary pane.
	 */
	public void show_voca(View v) {
		show_dialog.setBackgroundResource(R.drawable.button_bg_de_dialog);
		show_meaning.setBackgroundResource(R.drawable.button_bg_de_question);
		show_grammar.setBackgroundResource(R.drawable.button_bg_de_vocabulary);
		show_voca.setBackgroundResource(R.drawable.button_bg_se_question);
		// show:
		play_all_con_view.setVisibility(View.GONE);
		rl.setVisibility(View.GONE);
		gra.setVisibility(View.GONE);
		en.setVisibility(View.GONE);
		voc.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Audio is stopped before leaving so no player keeps sounding after the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopAudio();
			onBackPressed();			
		}       
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
    }
	
	@Override
	public void onDestroy() {
		// The timer and the players go with the screen.
		mHandler.removeCallbacks(mUpdateTimeTask);
		// The static timer task was removed first so it cannot read the full-lesson player after
		// release; a released player cannot be used again.
		mediaPlayer.release();
		mediaPlayerAll.release();
		mediaPlayerVoca.release();
		mediaPlayerFull.release();
		// Destroy the AdView.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
	

    @Override
    public void onResume() {
        super.onResume();
		// Resume the AdView.
		if (mAdView != null) {
			mAdView.resume();
		}else{
			// The ad is loaded on the first resume only if helper.isShowAd allows it; later
			// resumes only resume the existing AdView.
			if(helper.isShowAd())
			{
				loadBannerAdMob(this);
			}
		}
    }

    @Override
    public void onPause() {
		// Pause the AdView.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
    }
    
    /**
     * Initializes Mobile Ads with the app id from resources, takes the AdView from the given
     * activity's layout, and loads a request that lists some test devices.
     */
    private void loadBannerAdMob(Activity activity){
		// Banner Admob	
		MobileAds.initialize(ConversationActivity.this,
				getString(R.string.app_id));

		// banner ad
		mAdView = (AdView) activity.findViewById(R.id.adView);
		
		// Create an ad request. Check your logcat output for the hashed device
		// ID to
		// get test ads on a physical device, e.g.,
		// "ADB_EMULATOR_DEVICE_ID".
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("3E5DA7E67EA20E9978CDFA236DCA7AA1")
				.addTestDevice("964F3FE3055CDE40EE24F2F11BAA8D2B")
				.addTestDevice("6088E20C6BDB645F782C5655BDA73F1D").build();

		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);
    }
}
