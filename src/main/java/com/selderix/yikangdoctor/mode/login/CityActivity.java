/*
 * Lets the user pick a city from a two-level list and hands the chosen city's name back to the
 * caller. init opens a bundled SQLite database, fills the left list with every province, and
 * attaches a city adapter that starts empty. Tapping a province highlights it, looks up its ID and
 * rebuilds the citys list for the right list. Tapping a city sets RESULT_OK with the name under
 * the "LOCATION" extra and finishes. The provinces and citys fields are the shared models that
 * both adapters and the click handlers read, while checkView and cityCheckView remember which row
 * is currently highlighted.
 */
package com.selderix.yikangdoctor.mode.login;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.bean.response.City;
import com.selderix.yikangdoctor.bean.response.Province;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CityActivity extends BaseActivity {
	private Context context;
	/**
	 * Holds at most one entry: the highlighted province row view, mapped to its list position as a
	 * string. It is cleared before each put and read back by initColor to undo the highlight.
	 */
	private Map<View, String> checkView;
	/**
	 * Uses the same single-entry scheme for the highlighted city row, read by initCityColor.
	 */
	private Map<View, String> cityCheckView;
	private List<String> allProvideName;
	private List<String> allCityName;
	/**
	 * findCity rebuilds this list on every province tap. mCityBaseAdapter reads the field
	 * directly, so replacing it and then calling notifyDataSetChanged is how the right list
	 * changes.
	 */
	List<City> citys;
	/**
	 * Filled by getProvince. The same list object is passed to mProvinceBaseAdapter, so setCheck
	 * calls on its items change what the adapter draws.
	 */
	List<Province> provinces;
	private SQLiteDatabase db;
	/**
	 * Holds the last handle opened by openDatabase, which is static and so cannot assign the
	 * instance field db.
	 */
	private static SQLiteDatabase database;
	private mProvinceBaseAdapter mProvinceBaseAdapter;
	private mCityBaseAdapter mCityBaseAdapter;
	private String provinceid, cityId;
	public static final String PACKAGE_NAME = "com.selderix.yikangdoctor";
	/**
	 * The database file is DATABASE_PATH + "/" + DATABASE_FILENAME. openDatabase creates the
	 * folder and the file if either is missing.
	 */
	public static final String DATABASE_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	public static final String DATABASE_FILENAME = "ykss.db";

	@ViewInject(R.id.lv_province)
	ListView lv_province;
	@ViewInject(R.id.lv_city)
	ListView lv_city;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_city_ac);
		ViewUtils.inject(this);
		context = this;
		init();
		initTitle();
		initTransparentTitle();
	}

	public void initTransparentTitle() {
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	private void initTitle() {
		tv_center.setText("选择城市");
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
	}

	/**
	 * Order matters here. db must be open before getProvince queries it, and both maps must exist
	 * before any row click handler runs.
	 */
	private void init() {
		db = openDatabase(context);
		checkView = new HashMap<View, String>();
		cityCheckView = new HashMap<View, String>();
		List<Province> province = getProvince();
		ListView lv_province = (ListView) findViewById(R.id.lv_province);
		lv_city = (ListView) findViewById(R.id.lv_city);
		mCityBaseAdapter = new mCityBaseAdapter();
		mProvinceBaseAdapter = new mProvinceBaseAdapter(province);
		lv_city.setAdapter(mCityBaseAdapter);
		mCityBaseAdapter.notifyDataSetChanged();
		lv_province.setAdapter(mProvinceBaseAdapter);
		mProvinceBaseAdapter.notifyDataSetChanged();
		initData();
	}

	private void initData() {
	}

	@OnClick({ R.id.rl_left, R.id.rl_right })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, CityActivity.class);
		return intent;
	}

	/**
	 * Adapter for the province list. Row colours come from each Province's check flag, so a
	 * recycled row is repainted to match the province it is bound to.
	 */
	class mProvinceBaseAdapter extends BaseAdapter {
		private List<Province> provinces;

		public mProvinceBaseAdapter(List<Province> provinces) {
			this.provinces = provinces;
		}

		@Override
		public int getCount() {
			return provinces == null ? 0 : provinces.size();
		}

		@Override
		public Object getItem(int position) {
			return provinces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated only when no recycled view is supplied, and its child views
			// are cached in the tag for later reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_province, null);
				viewHolder.tv_province = (TextView) convertView.findViewById(R.id.tv_province);
				viewHolder.ll_province = (LinearLayout) convertView.findViewById(R.id.ll_province);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Province province = provinces.get(position);
			viewHolder.tv_province.setText(province.getName());
			if (province.getCheck()) {
				viewHolder.ll_province.setBackgroundColor(getResources().getColor(R.color.white));
				viewHolder.tv_province.setTextColor(getResources().getColor(R.color.blue));
			} else {
				viewHolder.ll_province.setBackgroundColor(getResources().getColor(R.color.gray_));
				viewHolder.tv_province.setTextColor(Color.BLACK);
			}
			// A fresh click listener is bound on every getView call and captures this row's views,
			// position and Province. The recycled view may have shown a different province before.
			viewSetOnclick(convertView, viewHolder.ll_province, viewHolder.tv_province, position, province);
			return convertView;
		}
	}

	/**
	 * On tap it removes the highlight from the row recorded in checkView, records this row
	 * instead, highlights it, flags its Province as checked and loads that province's cities.
	 * Tapping the same province twice simply repeats these steps.
	 */
	public void viewSetOnclick(final View view, final LinearLayout ll_province, final TextView tv_province,
			final int position, final Province province) {

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initColor();
				checkView.clear();
				checkView.put(view, position + "");
				ll_province.setBackgroundColor(getResources().getColor(R.color.white));
				tv_province.setTextColor(getResources().getColor(R.color.blue));
				province.setCheck(true);
				findCity(provinces.get(position).getName());
			}
		});
	}

	/**
	 * Turns the province name into its ID and then the ID into city names. Every city in the new
	 * list starts unchecked.
	 */
	public void findCity(String provincename) {
		citys = new ArrayList<City>();
		String provideId = getProvideId(provincename);
		allCityName = getAllCityName(provideId);
		for (int i = 0; i < allCityName.size(); i++) {
			City city = new City();
			city.setCity(allCityName.get(i));
			city.setCheck(false);
			citys.add(city);
		}
		mCityBaseAdapter.notifyDataSetChanged();

	}

	/**
	 * Reads all province names in table order and wraps each one in a Province with check false
	 * and position equal to its index, so the third row gets position 2.
	 */
	public List<Province> getProvince() {
		provinces = new ArrayList<Province>();
		allProvideName = getAllProvideName();
		for (int i = 0; i < allProvideName.size(); i++) {
			Province province = new Province();
			province.setName(allProvideName.get(i));
			province.setCheck(false);
			province.setPosition(i);
			provinces.add(province);
		}
		return provinces;
	}

	/**
	 * Returns early when nothing is highlighted yet, as on the first tap. Otherwise it restores
	 * the gray background and black text on the stored row and clears the check flag of the
	 * province at the stored position, parsed back from its string form.
	 */
	public void initColor() {
		if (checkView == null || checkView.size() == 0)
			return;
		Iterator<?> iter = checkView.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			View view = (View) entry.getKey();
			String position = (String) entry.getValue();
			LinearLayout ll_province = (LinearLayout) view.findViewById(R.id.ll_province);
			ll_province.setBackgroundColor(getResources().getColor(R.color.gray_));
			TextView tv_province = (TextView) view.findViewById(R.id.tv_province);
			tv_province.setTextColor(Color.BLACK);
			provinces.get(Integer.parseInt(position)).setCheck(false);
		}
	}

	class ViewHolder {
		LinearLayout ll_province;
		TextView tv_province;
	}

	/**
	 * Walks the cursor from the first row until it is past the last. On an empty table,
	 * moveToFirst leaves the cursor after the last row, so an empty list is returned.
	 */
	public List<String> getAllProvideName() {
		List<String> provides = new ArrayList<String>();
		String sql = "select * from base_province ";
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			String provideName = c.getString(c.getColumnIndex("provincename"));
			provides.add(provideName);
			c.moveToNext();
		}
		return provides;
	}

	public List<String> getAllCityName(String provinceid) {
		List<String> provides = new ArrayList<String>();
		String sql = "select * from base_city where provinceid = ?";
		Cursor c = db.rawQuery(sql, new String[] { provinceid });
		c.moveToFirst();
		while (!c.isAfterLast()) {
			String provideName = c.getString(c.getColumnIndex("cityname"));
			provides.add(provideName);
			c.moveToNext();
		}
		return provides;
	}

	/**
	 * If several rows share the name, the last row's ID wins. With no match the result stays null.
	 */
	public String getProvideId(String provincename) {
		String provinceid = null;
		String sql = "select * from base_province where provincename=?";
		Cursor c = db.rawQuery(sql, new String[] { provincename });
		c.moveToFirst();
		while (!c.isAfterLast()) {
			provinceid = c.getString(c.getColumnIndex("provinceid"));
			c.moveToNext();
		}
		return provinceid;
	}

	/**
	 * Adapter for the city list, with no list of its own. It reads the citys field on every call,
	 * so the list shows nothing until a province is tapped.
	 */
	class mCityBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return citys == null ? 0 : citys.size();
		}

		@Override
		public Object getItem(int position) {
			return citys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new CityViewHolder();
				convertView = View.inflate(context, R.layout.item_city, null);
				viewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CityViewHolder) convertView.getTag();
			}
			City city = citys.get(position);
			viewHolder.tv_city.setText(city.getCity());
			// The checked city is drawn in blue and all others in gray_city, so a rebound recycled
			// row takes the colour of its own City.
			if (city.isCheck()) {
				viewHolder.tv_city.setTextColor(getResources().getColor(R.color.blue));
			} else {
				viewHolder.tv_city.setTextColor(getResources().getColor(R.color.gray_city));
			}

			setCityViewClick(convertView, viewHolder.tv_city, position);
			return convertView;
		}
	}

	/**
	 * A city tap removes the highlight from the previous city, marks this one, then at once
	 * returns its name to the caller as the "LOCATION" extra with RESULT_OK and closes the screen.
	 */
	private void setCityViewClick(final View convertView, final TextView tv_city, final int position) {
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initCityColor();
				cityCheckView.clear();
				cityCheckView.put(convertView, position + "");
				tv_city.setTextColor(getResources().getColor(R.color.blue));
				citys.get(position).setCheck(true);
				Intent intent = new Intent();
				intent.putExtra("LOCATION", citys.get(position).getCity());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Works like initColor for the city list: it resets the stored row's text colour and clears
	 * the check flag at the stored position.
	 */
	private void initCityColor() {
		if (cityCheckView == null || cityCheckView.size() == 0)
			return;
		Iterator<Entry<View, String>> iter = cityCheckView.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<View, String> entry = (Map.Entry<View, String>) iter.next();
			View view = (View) entry.getKey();
			String position = (String) entry.getValue();
			TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
			tv_city.setTextColor(getResources().getColor(R.color.gray_city));
			citys.get(Integer.parseInt(position)).setCheck(false);
		}
	}

	class CityViewHolder {
		TextView tv_city;
	}

	/**
	 * Copies the raw resource ykss into the database file only when that file does not exist yet,
	 * so an existing file is kept on later launches. The copy goes in 8192-byte chunks until read
	 * returns 0 or -1. Any exception is printed and null is returned.
	 */
	public static SQLiteDatabase openDatabase(Context context) {
		SQLiteDatabase database = null;
		try {
			String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
			File dir = new File(DATABASE_PATH);
			if (!dir.exists())
				dir.mkdir();
			// copy the bundled database out of the raw resources on first use
			if (!(new File(databaseFilename)).exists()) {
				InputStream is = context.getResources().openRawResource(R.raw.ykss);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			// The handle is kept in the static database field as well as returned.
			// openOrCreateDatabase creates an empty database if the file is still missing at this
			// point.
			CityActivity.database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			database = CityActivity.database;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	}
}
