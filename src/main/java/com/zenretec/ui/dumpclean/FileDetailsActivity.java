/*
 * Browses a directory tree on one screen, starting from the "dir" extra. Its children fill a list,
 * and tapping a folder swaps the list contents for that folder's children while appending a
 * breadcrumb to a path bar. Tapping a breadcrumb trims the bar back to that crumb and reloads it
 * through openPath, so the list and the bar move together. Tapping a plain file asks for a content
 * type and hands the file to another app through a view intent. A popup from the right title
 * button shows the start directory's path, size and modification time.
 */
package com.zenretec.ui.dumpclean;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvono.DateFormatUtils;
import com.lorvono.DensityUtil;
import com.lorvono.FileDeleter;
import com.lorvono.FileDetailsListAdapter;
import com.lorvono.FileUriProvider;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.DialogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 查看二级文件目录页面，实现文件浏览器效果
 */
public class FileDetailsActivity extends ImmersiveActivity implements View.OnClickListener, ListView.OnItemClickListener {
	private ImageButton backButton;
	private LinearLayout pathLayout;
	private ListView fileListView;
	private BaseAdapter fileAdapter;
	private TextView titleView;
	private ImageButton rightButton;

	private String dirPath;
	private String titleName;
	private PopupWindow detailsPopup;
	private View popupView;
	private TextView rootNameView;
	/**
	 * Shared by reference with the adapter built in initViews. It is only changed in place, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<File> files = new ArrayList<>();
	/**
	 * Size and time of the start directory. They are read once in loadFileInfo and shown by the
	 * details popup.
	 */
	private long totalSize;
	private long lastModified;

	private void launchViewIntent(int type, File file) {
		String mimeType;

		switch (type) {
			case 0:
				mimeType = "text/plain";
				break;

			case 1:
				mimeType = "audio/*";
				break;

			case 2:
				mimeType = "video/*";
				break;

			case 3:
				mimeType = "image/*";
				break;

			default:
				mimeType = "*/*";
				break;
		}

		// 指定为 Intent.FLAG_ACTIVITY_NEW_TASK
		Intent viewIntent = new Intent();
		viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The read grant on the provider URI lets the receiving app open the file.
		viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		viewIntent.setAction(Intent.ACTION_VIEW);
		viewIntent.setDataAndType(FileUriProvider.getUriForFile(this, file), mimeType);

		startActivity(viewIntent);
	}

	/**
	 * Appends one breadcrumb for a directory. Its absolute path is kept in the tag so the click
	 * listener can reopen it.
	 */
	private void addPathItem(File file) {
		if (file == null) {
			return;
		}

		TextView pathItem = new TextView(this);

		// 设置 padding
		int padding = DensityUtil.dp2px(5.0F);
		pathItem.setPadding(padding, padding, padding, padding);

		// 设置 textSize 为 18sp
		float textSize = 18;
		pathItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		pathItem.setText(file.getName());
		pathItem.setTag(file.getAbsolutePath());

		Drawable arrowIcon = getResources().getDrawable(R.drawable.icon_path_arrow_small);
		// setCompoundDrawables draws nothing for a drawable whose bounds were never set.
		arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
		pathItem.setCompoundDrawables(null, null, arrowIcon, null);
		pathItem.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		pathItem.setOnClickListener(createPathClickListener());
		pathLayout.addView(pathItem, lp);
	}

	private View.OnClickListener createPathClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// directory path
				String path = (String) v.getTag();
				// Removes the tapped crumb and every crumb after it, then openPath appends a fresh
				// crumb for the same folder. With four children and a tap at index 1, removeCount
				// is 4 - 1 = 3, so indexes 1 to 3 go and the re-added crumb takes index 1 again.
				int removeIndex = pathLayout.indexOfChild(v);
				int removeCount = pathLayout.getChildCount() - removeIndex;

				pathLayout.removeViews(removeIndex, removeCount);
				openPath(new File(path));
			}
		};
	}

	private void initViews() {
		backButton = findViewById(R.id.ibtn_left_back);
		titleView = findViewById(R.id.page_title);

		// An empty or missing title falls back to the raw directory path.
		if (!TextUtils.isEmpty(titleName)) {
			titleView.setText(titleName);
		}else {
			titleView.setText(dirPath);
		}
		rightButton = findViewById(R.id.ibtn_right);

		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		pathLayout = findViewById(R.id.ll_idle);
		rootNameView = findViewById(R.id.tv_file_root);
		fileListView = findViewById(R.id.lv_file);

		// The root crumb carries the start path in its tag, so tapping it reloads the top level
		// through the same listener as the other crumbs.
		rootNameView.setText((new File(dirPath).getName()));
		rootNameView.setTag(dirPath);
		rootNameView.setOnClickListener(createPathClickListener());

		fileAdapter = new FileDetailsListAdapter(this, files);

		fileListView.setAdapter(fileAdapter);
		fileListView.setOnItemClickListener(this);

		// listFiles returns null for an unreadable path, and the list is then left empty.
		File[] rootChildren = new File(dirPath).listFiles();
		if (rootChildren != null) {
			files.addAll(Arrays.asList(rootChildren));
		}
		fileAdapter.notifyDataSetChanged();
	}

	private void loadFileInfo() {
		File rootFile = new File(dirPath);
		totalSize = FileDeleter.getFileSize(rootFile);
		lastModified = rootFile.lastModified();
	}

	private ListViewDialog dialog;

	/**
	 * The tapped row position is passed unchanged to launchViewIntent, so the order of
	 * file_mime_type must match the indexes handled there.
	 */
	private void showFileTypeDialog(final File file) {
		String[] mimeTypeNames = getResources().getStringArray(R.array.file_mime_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.textview, R.id.textview, mimeTypeNames);

		// The listener dismisses the dialog through this field, which is assigned before show()
		// and so is set by the time a row can be tapped.
		dialog = DialogFactory.createListDialog(this, adapter, new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				launchViewIntent(position, file);
				dialog.dismiss();
			}
		});

		dialog.show();
		dialog.setTitleText(getString(R.string.please_choose_file_tyle));
		dialog.setCanceledOnTouchOutside(true);
	}

	private void openPath(File file) {
		if (file == null) {
			return;
		}

		// Anything that is not a directory, including a path that no longer exists, goes to the
		// type dialog.
		if (file.isDirectory()) {
			// 如果是目录，显示它的子目录及其大小，设置 adapter
			files.clear();
			File[] children = file.listFiles();
			if (children != null) {
				files.addAll(Arrays.asList(children));
			}
			fileAdapter.notifyDataSetChanged();

			addPathItem(file);
		} else {
			// 根据文件类型选择对应的 APP，打开
			showFileTypeDialog(file);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_left_back:
				finish();
				break;

			case R.id.ibtn_right:
				// The popup is built on the first tap and reused afterwards, so its path, size and
				// date are the values captured at that first tap.
				if (detailsPopup == null) {
					popupView = getLayoutInflater().inflate(R.layout.ppw_item, null, false);
					TextView textView = popupView.findViewById(R.id.tv_location);
					textView.setText(dirPath);

					textView = popupView.findViewById(R.id.tv_total_size);

					String sizeStr = Formatter.formatFileSize(this, totalSize);
					textView.setText(sizeStr);

					textView = popupView.findViewById(R.id.tv_date);
					textView.setText(DateFormatUtils.formatDate(lastModified));

					detailsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					detailsPopup.setAnimationStyle(R.style.ppwAnimation);
					// The background drawable together with outside touch lets a tap outside the
					// popup dismiss it.
					detailsPopup.setBackgroundDrawable(new BitmapDrawable());
					detailsPopup.setOutsideTouchable(true); // 设置点击 PopupWindow 外部是否消失
				}

				// Each tap on the right button flips the popup between shown and hidden.
				if (detailsPopup.isShowing()) {
					detailsPopup.dismiss();
				} else {
					detailsPopup.showAsDropDown(rightButton, 0, 0);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.autoStatusBar = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_details);

		Intent intent = getIntent();
		titleName = intent.getStringExtra("title_name");
		dirPath = intent.getStringExtra("dir");

		// A missing or nonexistent start path closes the screen before initViews and loadFileInfo,
		// which both build a File from dirPath.
		if (TextUtils.isEmpty(dirPath)) {
			finish();
			return;
		}

		if (!new File(dirPath).exists()) {
			finish();
			return;
		}

		initViews();
		loadFileInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same list the adapter shows, so it maps straight to the tapped
		// file.
		openPath(files.get(position));
	}
}
