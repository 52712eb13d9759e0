/*
 * Stand-in for the LFilePicker library's picking screen: a plain list of the folders and files of
 * external storage (files filtered by the extensions given), built in code. A tap on a folder opens
 * it, the first row ("..") goes up. In single mode a tap on a file returns it; in multiple mode a
 * tap ticks or unticks it and the button returns the ticked files. The result is RESULT_OK with
 * the path(s) as an ArrayList<String> under utils.Constant.RESULT_INFO.
 */
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.leon.lfilepickerlibrary.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LFilePickerActivity extends Activity {

	static final String EXTRA_MUTILY_MODE = "lfilepicker.mutilyMode";
	static final String EXTRA_MAX_NUM = "lfilepicker.maxNum";
	static final String EXTRA_NOT_FOUND_FILES = "lfilepicker.notFoundFiles";
	static final String EXTRA_IS_GREATER = "lfilepicker.isGreater";
	static final String EXTRA_FILE_TYPES = "lfilepicker.fileTypes";

	private boolean mutilyMode;
	private int maxNum;
	private String notFoundFiles;
	private String[] fileTypes;

	private File root;
	private File current;
	private final List<File> entries = new ArrayList<File>();
	private final ArrayList<String> picked = new ArrayList<String>();

	private TextView pathView;
	private ListView listView;
	private Button pickButton;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mutilyMode = intent.getBooleanExtra(EXTRA_MUTILY_MODE, true);
		maxNum = intent.getIntExtra(EXTRA_MAX_NUM, -1);
		notFoundFiles = intent.getStringExtra(EXTRA_NOT_FOUND_FILES);
		fileTypes = intent.getStringArrayExtra(EXTRA_FILE_TYPES);
		// EXTRA_IS_GREATER is never read, so this stub filters no file by size. In the LFilePicker
		// library the picker uses that flag, with a size set by withFileSize, to show only larger
		// or only smaller files.
		setTitle("选择文件");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		pathView = new TextView(this);
		pathView.setPadding(24, 16, 24, 16);
		pathView.setTextColor(Color.DKGRAY);
		layout.addView(pathView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		listView = new ListView(this);
		layout.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		if (mutilyMode) {
			pickButton = new Button(this);
			pickButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (picked.isEmpty()) {
						Toast.makeText(LFilePickerActivity.this,
								notFoundFiles != null ? notFoundFiles : "请选择文件", Toast.LENGTH_SHORT).show();
					} else {
						finishWith(picked);
					}
				}
			});
			layout.addView(pickButton, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		setContentView(layout);

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onEntryClick(entries.get(position));
			}
		});

		root = Environment.getExternalStorageDirectory();
		show(root);
	}

	private void onEntryClick(File file) {
		if (file.isDirectory()) {
			show(file);
			return;
		}
		String path = file.getAbsolutePath();
		if (!mutilyMode) {
			ArrayList<String> one = new ArrayList<String>();
			one.add(path);
			finishWith(one);
		} else if (picked.contains(path)) {
			picked.remove(path);
			refreshList();
		} else if (maxNum > 0 && picked.size() >= maxNum) {
			Toast.makeText(this, "最多可以选择" + maxNum + "个文件", Toast.LENGTH_SHORT).show();
		} else {
			picked.add(path);
			refreshList();
		}
	}

	/** Lists a folder: its parent first (unless it is the storage root), then folders, then files. */
	private void show(File dir) {
		current = dir;
		entries.clear();
		if (!dir.equals(root) && dir.getParentFile() != null) {
			entries.add(dir.getParentFile());
		}
		List<File> folders = new ArrayList<File>();
		List<File> files = new ArrayList<File>();
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isHidden()) {
					continue;
				}
				if (child.isDirectory()) {
					folders.add(child);
				} else if (accepts(child)) {
					files.add(child);
				}
			}
		}
		Comparator<File> byName = new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		};
		Collections.sort(folders, byName);
		Collections.sort(files, byName);
		entries.addAll(folders);
		entries.addAll(files);
		pathView.setText(dir.getAbsolutePath());
		refreshList();
	}

	private void refreshList() {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < entries.size(); i++) {
			File file = entries.get(i);
			if (i == 0 && !current.equals(root) && file.equals(current.getParentFile())) {
				labels.add("..");
			} else if (file.isDirectory()) {
				labels.add(file.getName() + "/");
			} else {
				labels.add((picked.contains(file.getAbsolutePath()) ? "[✓] " : "")
						+ file.getName() + "  (" + file.length() / 1024 + " KB)");
			}
		}
		adapter.clear();
		adapter.addAll(labels);
		adapter.notifyDataSetChanged();
		if (pickButton != null) {
			pickButton.setText("选中(" + picked.size() + ")");
		}
	}

	private boolean accepts(File file) {
		if (fileTypes == null || fileTypes.length == 0) {
			return true;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
		for (String type : fileTypes) {
			if (type != null && type.toLowerCase(Locale.ROOT).equals(extension)) {
				return true;
			}
		}
		return false;
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(Constant.RESULT_INFO, new ArrayList<String>(paths));
		setResult(RESULT_OK, data);
		finish();
	}
}
