/*
 * Shows a city picker for the app. Cities are read from the SQLite Cit table, grouped by the first
 * letter of their name, and shown as one flat list with letter headers. The side letter bar jumps
 * to a group, and a header text follows the scroll position. Tapping a city loads its Cou rows
 * into a full-screen popup list. The chosen city and Cou entry are written both to static fields
 * of Activity_config and to the "Data" preferences, and then the activity finishes.
 */
package com.cynono.zgc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynono.city_concessions.R;
import com.cynono.zgc.adapter.CityAdapter;
import com.cynono.zgc.adapter.Home_cityAdapter;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.DBManager;
import com.cynono.zgc.customview.FirstLetterUtil;
import com.cynono.zgc.customview.MySideBar;
import com.cynono.zgc.javabean.Cit;
import com.cynono.zgc.javabean.Cou;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * Registers itself with the side bar, so onTouchingLetterChanged receives the touched letter
 * index.
 */
public class Home_cityActivity extends Activity implements MySideBar.OnTouchingLetterChangedListener{
	
	private MySideBar myView;
	private ListView mainList;
	private TextView tv01;
	private int lastFirstVisibleItem;// 保存firstVisibleItem的值
	
	
	PopupWindow mPopupWindowDialog ;
	LayoutInflater inflater;
	ListView listView;
	CityAdapter cadapter;
	/**
	 * Rebuilt on every city tap and read by the popup click handler by position, so it must stay
	 * in step with the adapter given to listView.
	 */
	List<Cou> coulist;
	SharedPreferences sp;
	/**
	 * Shared by all handlers here; each batch of puts is followed by commit so the values reach
	 * disk at once.
	 */
	SharedPreferences.Editor editor = null;
	Activity_config activity_config = new Activity_config();
	ProgressDialog dialog;
	
	/**
	 * Holds one inner list per title entry, in title order, with the located-city group at index
	 * 0.
	 */
	List<List<Cit>> ary ;
	//存储listview中的数据  
	private List<String> data;  
	//存储字母表中字母所在的位置  
	private List<Integer> letterPositionList;  
	//存储listview中每条数据的首字母序号  
	private List<Integer> letterCharList;  
	//列表显示数据  
	private String[] title = {"定位城市","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T",  
			"U","V","W","X","Y","Z"};  
	ImageView back;

	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.home_city);  
		// A fresh instance whose url is null is replaced by the copy deserialized from
		// preferences, which is null when reading fails.
		activity_config=new Activity_config();
		if(activity_config.url==null){
			activity_config=read_activity_config();
		}

		sp=getSharedPreferences("Data", MODE_PRIVATE);
		editor = sp.edit();
		mainList = (ListView) findViewById(R.id.mainlist);  
		myView = (MySideBar) findViewById(R.id.myview);  
		tv01 = (TextView) findViewById(R.id.main_tv01);  
		// Reuses the static grouped list when it already has content; only an empty list triggers
		// the database load. Both names then refer to the same list object, so the edits below
		// also change Activity_config.ary.
		ary = Activity_config.ary;
		if(ary.size()==0){
			ary = getcity();
		}
		
		back = (ImageView) findViewById(R.id.back);
		
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
		View view = inflater.inflate(R.layout.city_dialog, null);
		listView = (ListView) view.findViewById(R.id.textlist);
		// Popup row 0 is the "不限" placeholder, so picking it stores nothing more; country_id keeps
		// the empty value written by the city tap. Every pick closes the popup and the activity.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position!=0){
					Activity_config.country_id=""+coulist.get(position).id;
					Activity_config.pro_name=coulist.get(position).addr;
					
					editor.putString("country_id", ""+coulist.get(position).id);
					editor.putString("pro_name", coulist.get(position).addr);
					editor.commit();
				}
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()){
					mPopupWindowDialog.dismiss();
				}
				finish();
				
			}
		});
		// Fills the screen. A background drawable is set together with outside touch so that
		// touches outside the popup can dismiss it.
		mPopupWindowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindowDialog.setFocusable(true);
		mPopupWindowDialog.update();
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
		mPopupWindowDialog.setOutsideTouchable(true);
		
		
		
		
		dialog = new ProgressDialog(Home_cityActivity.this);
		myView.setOnTouchingLetterChangedListener(this);

		data = new ArrayList<String>();
		letterPositionList = new ArrayList<Integer>();
		letterCharList = new ArrayList<Integer>();
		int titleIndex=0;
		int rowIndex=0;
		// Row 0 is always the start of group 0, so title index 0 is seeded before the loop. Inside
		// the loop, the first row of group i then receives title index i.
		letterCharList.add(titleIndex);

		// 第一项显示当前定位的城市
		if(ary.size()>0){
			// Replaces the first entry of group 0 with the saved "city" value, falling back to
			// "city2" when "city" is empty.
			if(!sp.getString("city", "").equals("")){
				ary.get(0).get(0).addr = sp.getString("city", "");
			}else{
				ary.get(0).get(0).addr = sp.getString("city2", "");
			}
		}
		
		
		// Flattens the groups into data, filling two lists. letterPositionList gets the row where
		// each group starts. letterCharList gets, for each row, its title index, or -1 if the row
		// is not the first of its group. Example: group 0 with 1 row and group A with 3 rows give
		// letterCharList [0,1,-1,-1,2,…] and letterPositionList [0,1,4,…].
		for (int i = 0; i < ary.size(); i++) {
			for (int j = 0; j < ary.get(i).size(); j++) {
				if(i==0&&j==0){
					titleIndex++;
					letterPositionList.add(rowIndex);
				}else if(j==0){
					letterCharList.add(titleIndex);					
					letterPositionList.add(rowIndex);
					titleIndex++;
				}else{
					letterCharList.add(-1);	
				}
				rowIndex++;
				data.add(ary.get(i).get(j).addr);
			}		
		}
		Home_cityAdapter adapter = new Home_cityAdapter(Home_cityActivity.this, data,letterCharList,title);
		mainList.setAdapter(adapter); 



		mainList.setOnScrollListener(new AbsListView.OnScrollListener() {  

			@Override  
			public void onScrollStateChanged(AbsListView view, int scrollState) { 
			}  
			//用于显示当前手指滑过条目的首字母  
			@Override  
			public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int  
					totalItemCount) {  
				// A row that starts a group shows its own title and is remembered. On a -1 row,
				// the header changes only when scrolling back above the remembered row. Example:
				// remembered row 4 (B, title index 2) and first visible row 3 shows title[1], "A".
				if (letterCharList.get(firstVisibleItem) >= 0) {  
					tv01.setText(title[letterCharList.get(firstVisibleItem)]);
					lastFirstVisibleItem = firstVisibleItem;  
				} else if (lastFirstVisibleItem > firstVisibleItem){  
					tv01.setText(title[letterCharList.get(lastFirstVisibleItem)-1]);  
				}  
				
				
				
	           
			} 

		});  
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  

			public void onItemClick(AdapterView<?> parent, View view, int position,  
					long id) {  
				// The Cou list and the popup adapter are rebuilt on each tap, so values from an
				// earlier tap are not kept.
				coulist=new ArrayList<Cou>();
				List<String> clist=new ArrayList<String>();
				
				DBManager dbm = new DBManager(Home_cityActivity.this.getApplicationContext());  
				dbm.openDatabase();  
				SQLiteDatabase db = dbm.getDatabase();  
				Cursor cursor;
				// Matches by display text, so a name that appears in several Cit rows matches each
				// of them.
				cursor = db.rawQuery("SELECT * FROM Cit wHERE addr=?", new String[]{mainList.getItemAtPosition(position)+""});  
				// With several matching Cit rows, each pass overwrites province_id and city_id, so
				// the last row read is what stays stored. Every matching id is still collected for
				// the Cou query.
				while (cursor.moveToNext()) {  
					int id_c = cursor.getInt(cursor.getColumnIndex("_id"));  
					String addr = cursor.getString(cursor.getColumnIndex("addr"));  
					int p_id=cursor.getInt(cursor.getColumnIndex("p_id"));
					clist.add(""+id_c);
					Activity_config.province_id=""+p_id;
					Activity_config.city_id=""+id_c;
					Activity_config.country_id="";
					
					
					editor.putString("province_id", p_id+"");
					editor.putString("city_id", id_c+"");
					editor.putString("country_id", "");
					editor.commit();
				}  
				cursor.close();
				// The placeholder is added first, so popup position 0 is always it and coulist is
				// never empty.
				Cou cou=new Cou();
				cou.id=0;
				cou.addr="不限";
				cou.c_id=0;
				coulist.add(cou);
				// Cou rows are appended in the order of the matched city ids, after the
				// placeholder.
				for(int i=0;i<clist.size();i++){
					cursor = db.rawQuery("SELECT * FROM Cou WHERE c_id=?", new String[]{clist.get(i)});  
					while (cursor.moveToNext()) {  
						int id_ca = cursor.getInt(cursor.getColumnIndex("_id"));  
						String addr_ca = cursor.getString(cursor.getColumnIndex("addr"));  
						int c_id_ca = cursor.getInt(cursor.getColumnIndex("c_id"));  
						Cou cou1=new Cou();
						cou1.id=id_ca;
						cou1.addr=addr_ca;
						cou1.c_id=c_id_ca;

						coulist.add(cou1);
					}  
					cursor.close(); 
				}
				db.close();

				// Holds one zero-filled int per popup row, passed to CityAdapter.
				int  oneFlags[]=new int[coulist.size()];

				cadapter = new CityAdapter(getApplicationContext(),coulist,oneFlags);

				listView.setAdapter(cadapter);	
				if(coulist.size()>0){
					// Hides the soft keyboard using the window token of the tapped row before the
					// popup opens.
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					// 得到InputMethodManager的实例
					if (imm.isActive()) { 
						// 如果开启
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  
						// 关闭软键盘

					}
					
					if(mPopupWindowDialog != null) {
						// Anchored to the window of the back button at the top; the popup itself
						// is full screen.
						mPopupWindowDialog.showAtLocation((View) findViewById(R.id.back), Gravity.TOP, 0, 0);
					}
					 
					// The city name is stored only after the popup is shown, taken from the same
					// list text used in the query.
					Activity_config.city_name=mainList.getItemAtPosition(position).toString();
					editor.putString("city_name", mainList.getItemAtPosition(position).toString());
					editor.commit();
				}
			
				

			} 

		}); 
	}  
	
	
	//生命周期  
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the shared country_id and coordinates from preferences. A missing lat or log
		// becomes 0.0, while a stored value that is not a number makes parseDouble throw.
		Activity_config.country_id=sp.getString("country_id", "");
		Activity_config.lat=Double.parseDouble(sp.getString("lat", "0"));
		Activity_config.log=Double.parseDouble(sp.getString("log", "0"));		
		
	}
		
	
	

	//对侧滑菜单点击事件的监听  
	@Override
	public void onTouchingLetterChanged(int index) {  
		// index is used straight as an index into letterPositionList, so it must be below the number
		// of groups. getcity always builds 27 groups, one for the first title entry and one per
		// letter, in the same order as title.
		mainList.setSelection(letterPositionList.get(index));  
	}  

	//读数据
	public Activity_config read_activity_config() {

		// Reads a Base64 text from the "base64" preferences, decodes it and deserializes one
		// Activity_config. Any stream or class error is printed and leaves the result null.
		Activity_config activity_config = null;
		SharedPreferences sharedPreferences = getSharedPreferences(
				"base64", MODE_PRIVATE);
		// 使用base64解码，得到的仍然是byte[]
		String productBase64 = sharedPreferences.getString("oAuth_1", "");
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

		// 将字符数组转换成ByteArrayInputStream
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);

		ObjectInputStream bis;
		try {
			// 再用ObjectInputStream转换成对象
			bis = new ObjectInputStream(bais);
			activity_config = (Activity_config) bis.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return activity_config;
	}
	/**
	 * Builds 27 groups from every Cit row: the located-city group first, then one group per letter
	 * a..z. Each group holds at least one entry, so onCreate can read get(0).get(0) and
	 * letterPositionList gets exactly 27 starts.
	 */
	public List<List<Cit>> getcity(){
		List<List<Cit>> ary=new ArrayList<List<Cit>>();
		FirstLetterUtil flu=new FirstLetterUtil();
		List<Cit> listA=new ArrayList<Cit>();
		List<Cit> lista=new ArrayList<Cit>();
		List<Cit> listb=new ArrayList<Cit>();
		List<Cit> listc=new ArrayList<Cit>();
		List<Cit> listd=new ArrayList<Cit>();
		List<Cit> liste=new ArrayList<Cit>();
		List<Cit> listf=new ArrayList<Cit>();
		List<Cit> listg=new ArrayList<Cit>();
		List<Cit> listh=new ArrayList<Cit>();
		List<Cit> listi=new ArrayList<Cit>();
		List<Cit> listj=new ArrayList<Cit>();
		List<Cit> listk=new ArrayList<Cit>();
		List<Cit> listl=new ArrayList<Cit>();
		List<Cit> listm=new ArrayList<Cit>();
		List<Cit> listn=new ArrayList<Cit>();
		List<Cit> listo=new ArrayList<Cit>();
		List<Cit> listp=new ArrayList<Cit>();
		List<Cit> listq=new ArrayList<Cit>();
		List<Cit> listr=new ArrayList<Cit>();
		List<Cit> lists=new ArrayList<Cit>();
		List<Cit> listt=new ArrayList<Cit>();
		List<Cit> listu=new ArrayList<Cit>();
		List<Cit> listv=new ArrayList<Cit>();
		List<Cit> listw=new ArrayList<Cit>();
		List<Cit> listx=new ArrayList<Cit>();
		List<Cit> listy=new ArrayList<Cit>();
		List<Cit> listz=new ArrayList<Cit>();

		DBManager dbm = new DBManager(Home_cityActivity.this.getApplicationContext());  
		dbm.openDatabase();  
		SQLiteDatabase db = dbm.getDatabase();  

		Cursor cursor;


		cursor = db.rawQuery("SELECT * FROM Cit", null);  
		while (cursor.moveToNext()) {  
			Cit cit=new Cit();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));  
			String addr = cursor.getString(cursor.getColumnIndex("addr"));  
			int p_id=cursor.getInt(cursor.getColumnIndex("p_id"));  
			cit.id=id;
			cit.addr=addr;
			cit.p_id=p_id;

			// Reads the lowercase first letter, which the fixed names below override. A name whose
			// letter matches none of a..z is not added to any group and so is not listed.
			String name=flu.getFirstLetter(addr);

			// 多音字或生僻字的城市手动指定首字母
			if(addr.equals("重庆市")){
				name="c";
			}
			if(addr.equals("泸州市")){
				name="l";
			}
			if(addr.equals("濮阳市")){
				name="p";
			}
			if(addr.equals("漯河市")){
				name="l";
			}
			if(addr.equals("毫州市")){
				name="h";
			}

			if(name.equals("a")){
				lista.add(cit);
			}else if(name.equals("b")){
				listb.add(cit);
			}else if(name.equals("c")){
				listc.add(cit);
			}else if(name.equals("d")){
				listd.add(cit);
			}else if(name.equals("e")){
				liste.add(cit);
			}else if(name.equals("f")){
				listf.add(cit);
			}else if(name.equals("g")){
				listg.add(cit);
			}else if(name.equals("h")){
				listh.add(cit);
			}else if(name.equals("i")){
				listi.add(cit);
			}else if(name.equals("j")){
				listj.add(cit);
			}else if(name.equals("k")){
				listk.add(cit);
			}else if(name.equals("l")){
				listl.add(cit);
			}else if(name.equals("m")){
				listm.add(cit);
			}else if(name.equals("n")){
				listn.add(cit);
			}else if(name.equals("o")){
				listo.add(cit);
			}else if(name.equals("p")){
				listp.add(cit);
			}else if(name.equals("q")){
				listq.add(cit);
			}else if(name.equals("r")){
				listr.add(cit);
			}else if(name.equals("s")){
				lists.add(cit);
			}else if(name.equals("t")){
				listt.add(cit);
			}else if(name.equals("u")){
				listu.add(cit);
			}else if(name.equals("v")){
				listv.add(cit);
			}else if(name.equals("w")){
				listw.add(cit);
			}else if(name.equals("x")){
				listx.add(cit);
			}else if(name.equals("y")){
				listy.add(cit);
			}else if(name.equals("z")){
				listz.add(cit);
			}

		}  
		cursor.close(); 
		// Group 0 always gets exactly one placeholder entry; onCreate then replaces its text with
		// the saved city.
		Cit cit=new Cit();
		cit.addr="定位中";
		listA.add(cit);
		// The same cit2 instance is shared by every group that is still empty, as a single "暂无"
		// row.
		Cit cit2=new Cit();
		cit2.addr="暂无";
		if(listA.size()==0){
			listA.add(cit2);
		}
		if(lista.size()==0){
			lista.add(cit2);
		}
		if(listb.size()==0){
			listb.add(cit2);
		}
		if(listc.size()==0){
			listc.add(cit2);
		}
		if(listd.size()==0){
			listd.add(cit2);
		}
		if(liste.size()==0){
			liste.add(cit2);
		}
		if(listf.size()==0){
			listf.add(cit2);
		}
		if(listg.size()==0){
			listg.add(cit2);
		}
		if(listh.size()==0){
			listh.add(cit2);
		}
		if(listi.size()==0){
			listi.add(cit2);
		}
		if(listj.size()==0){
			listj.add(cit2);
		}
		if(listk.size()==0){
			listk.add(cit2);
		}
		if(listl.size()==0){
			listl.add(cit2);
		}
		if(listm.size()==0){
			listm.add(cit2);
		}
		if(listn.size()==0){
			listn.add(cit2);
		}
		if(listo.size()==0){
			listo.add(cit2);
		}
		if(listp.size()==0){
			listp.add(cit2);
		}
		if(listq.size()==0){
			listq.add(cit2);
		}
		if(listr.size()==0){
			listr.add(cit2);
		}
		if(lists.size()==0){
			lists.add(cit2);
		}
		if(listt.size()==0){
			listt.add(cit2);
		}
		if(listu.size()==0){
			listu.add(cit2);
		}
		if(listv.size()==0){
			listv.add(cit2);
		}
		if(listw.size()==0){
			listw.add(cit2);
		}
		if(listx.size()==0){
			listx.add(cit2);
		}
		if(listy.size()==0){
			listy.add(cit2);
		}
		if(listz.size()==0){
			listz.add(cit2);
		}
		// The order of these adds must match the title array, since both the side bar index and
		// the scroll header rely on it.
		ary.add(listA);
		ary.add(lista);
		ary.add(listb);
		ary.add(listc);
		ary.add(listd);
		ary.add(liste);
		ary.add(listf);
		ary.add(listg);
		ary.add(listh);
		ary.add(listi);
		ary.add(listj);
		ary.add(listk);
		ary.add(listl);
		ary.add(listm);
		ary.add(listn);
		ary.add(listo);
		ary.add(listp);
		ary.add(listq);
		ary.add(listr);
		ary.add(lists);
		ary.add(listt);
		ary.add(listu);
		ary.add(listv);
		ary.add(listw);
		ary.add(listx);
		ary.add(listy);
		ary.add(listz);
		
		// The database is closed only here. The item click handler opens its own DBManager and
		// closes it after its queries.
		db.close();
		return ary;
	}
 
}
