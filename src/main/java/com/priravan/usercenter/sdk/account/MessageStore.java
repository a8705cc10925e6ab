/*
 * Keeps a local cache of two kinds of messages in one SQLite message table: game messages
 * (message_type 0, keyed by releaseId and uid, hidden through delFlg) and notices (message_type 1,
 * keyed by id and uid, deleted outright). The singleton holds only the preferences store that
 * supplies the database directory. Each database operation opens its own connection through
 * openDatabase and closes it in a finally block, so no connection is shared between calls. Saves
 * upsert rows and reset them to unread, reads merge both kinds for a uid and appkey, and a second
 * table, message_id, keeps a max id and max time per uid and appkey. Errors are logged and
 * swallowed, so reads fall back to empty lists or null.
 */
package com.priravan.usercenter.sdk.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.MessageInfo;
import com.priravan.usercenter.sdk.item.MsgGameIDinfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 消息管理类（已读/未读，删除 等消息状态管理）
 *
 */
public class MessageStore {
	/**
	 * Projection for getGameMessages. Every name here must match a column read back there by
	 * getColumnIndex; a missing one gives index -1, the read throws, and the list built so far is
	 * returned.
	 */
	public static final String gameMessageColumns[] = 
	{
		"beginTime",
		"title",
		"titleStyle",
		"detail",
		"detailUtrl",
		"summary",
		"isTop",
		"updTime",
		"message_type",
		"is_read",
		"releaseId",
		"delFlg"
	};
	/**
	 * Projection for getNoticeMessages. It has id instead of releaseId and no titleStyle or
	 * delFlg, because notices are keyed by id and removed by deleting the row.
	 */
	public static final String noticeMessageColumns[] = 
		{
			"beginTime",
			"title",
			"detail",
			"detailUtrl",
			"summary",
			"isTop",
			"updTime",
			"message_type",
			"is_read",
			"id"
		};
	public static final String idVersionColumns[] = 
	{
		"releaseId",
		"ver"	
	};
	public static final String expiryColumns[] = 
		{
			"releaseId",
			"endTime",
			"delFlg"
		};
	private static MessageStore instance;
	/**
	 * Supplies msgcachepath, the directory that openDatabase builds the database file path from.
	 */
	private PrefsStore config;
	
	/**
	 * MessageStore constructor function，获取配置数据
	 * @param context
	 */
	private MessageStore(Context context){
		config = PrefsStore.getInstance(context);
	}
	/**
	 * after fist getInstance action，instance turn new Object
	 * @param context
	 * @return
	 */
	public static synchronized MessageStore getInstance(Context context) {
		// Only the first caller's context is used; contexts passed on later calls are ignored.
		if (instance == null) {
			instance = new MessageStore(context);
		}
		return instance;
	}
	
	/**
	 *  查询消息列表
	 * @param uid
	 * @param appKey
	 * @return
	 */
	public List getMessages(String uid,String appKey)
	{
		// The result is game messages first (pinned, then newest), followed by notices newest
		// first. The list returned by getGameMessages is extended in place.
		List list = getGameMessages(uid, appKey);
		list.addAll(getNoticeMessages(uid, appKey));
		return list;
	}
	/**
	 * 查找appkey表中uid，获得消息ID版本信息并添加至列表中
	 * @param key
	 * @param uid
	 * @return
	 */
	public List getGameIds(String key,String uid)
	{
		SQLiteDatabase db = null;
		Cursor cur = null;
		List list = new ArrayList();
		db = openDatabase();
		try
		{
			if (db != null) {
				// appKey in(?,?) bound to key and "0" matches rows of this appkey as well as rows
				// stored with appkey "0". There is no delFlg filter, so hidden game messages are
				// still returned here until clearExpired deletes them.
				cur = db.query("anzhi_msginfo", idVersionColumns, "uid=? and appKey in(?,?) and message_type=?",
						new String[] {uid,key,"0","0"}, null, null,null); 
				while(cur.moveToNext())
				{
					MsgGameIDinfo info = new MsgGameIDinfo();
					info.setMsgId(cur.getString(cur.getColumnIndex("releaseId")));
					info.setMsgVersion(cur.getString(cur.getColumnIndex("ver")));
					list.add(info);
				}		
			}
		}
		catch(Exception e)
		{
			LogUtil.error("msg",e+"");
			
		}
		finally
		{
			if(cur!=null)
			{
				cur.close();
			}
			   if(db!=null)
			   {
				   db.close();
			   }
			}
		return list;
	}
	/**
	 * 消息表中获取通知消息信息
	 * @param uid
	 * @param appkey
	 * @return
	 */
	public List getNoticeMessages(String uid,String appkey)
	{
		SQLiteDatabase db = null;
		Cursor cur = null;
		List list = new ArrayList();
		db = openDatabase();
		try
		{
			if (db != null) {
				// Uses the same appkey rule as getGameIds; type 1 selects notices, ordered newest
				// beginTime first.
				cur = db.query("anzhi_msginfo", noticeMessageColumns, "uid=? and appKey in(?,?) and message_type=?",
						new String[] {uid,appkey,"0","1"}, null, null,
						"beginTime desc"); 
				while(cur.moveToNext())
				{
					MessageInfo msg = new MessageInfo();
					msg.setBegin_time(cur.getString(cur
							.getColumnIndex("beginTime")));
					msg.setTitle(cur.getString(cur.getColumnIndex("title")));
					msg.setDetail(cur.getString(cur.getColumnIndex("detail")));
					msg.setSummary(cur.getString(cur.getColumnIndex("summary")));
					msg.setDetail_url(cur.getString(cur
							.getColumnIndex("detailUtrl")));
					msg.setIs_read(cur.getInt(cur.getColumnIndex("is_read")));
					msg.setId(cur.getLong(cur.getColumnIndex("id")));
					// Type and top flag are set here rather than read from the row, so notices are
					// never pinned in this list.
					msg.setMessage_type(1);
					msg.setIstop(0);
					list.add(msg);
				}	
			}
		}
		catch(Exception e)
		{
			LogUtil.error("msg", "-------getuserinfo-----"+e);
		}
		finally
		{
			  if(db!=null)
			   {
				   db.close();
			   }
			   if(cur!=null)
				{
					cur.close();
				}
		}
		return list;
		
	}
	/**
	 * 消息表中获取游戏消息信息
	 * @param uid
	 * @param key
	 * @return
	 */
	public List getGameMessages(String uid,String key)
	{
		SQLiteDatabase db = null;
		Cursor cur = null;
		List list = new ArrayList();
		db = openDatabase();
		try
		{
			if (db != null) {
				// delFlg=0 drops messages hidden by deleteMessage or deleteMessages. Pinned rows
				// (isTop 1) sort before the others, and each group is ordered newest first.
				cur = db.query("anzhi_msginfo", gameMessageColumns,
						"uid=? and appkey in(?,?) and message_type=? and delFlg=?", new String[] { uid,key,
								"0", "0", "0" }, null, null, "isTop desc , beginTime desc");
				while (cur.moveToNext()) {
					MessageInfo msg = new MessageInfo();
					msg.setBegin_time(cur.getString(cur
							.getColumnIndex("beginTime")));
					msg.setTitle(cur.getString(cur.getColumnIndex("title")));
					msg.setTitleColor(cur.getString(cur.getColumnIndex("titleStyle")));
					msg.setSummary(cur.getString(cur.getColumnIndex("summary")));
					msg.setDetail(cur.getString(cur.getColumnIndex("detail")));
					msg.setDetail_url(cur.getString(cur
							.getColumnIndex("detailUtrl")));
					msg.setIs_read(cur.getInt(cur.getColumnIndex("is_read")));
					msg.setMessage_type(0);
					msg.setReleaseId(cur.getString(cur.getColumnIndex("releaseId")));
					msg.setIstop(cur.getInt(cur.getColumnIndex("isTop")));
					list.add(msg);
				}		
			}
		}
		catch(Exception e)
		{
			LogUtil.error("msg", "---------------getGameMsginfo-----------------"+e);
		}
		finally
		{
			   if(db!=null)
			   {
				   db.close();
			   }

			   if(cur!=null)
				{
					cur.close();
				}
		}
		return list;
		
	}
	
	/**
	 * Upserts game messages for the current user of the user-center singleton: each row is first
	 * updated by releaseId and uid, and inserted only when no row matched. is_read is written as 0
	 * on every save, so re-saving a message the user already read makes it unread again. An
	 * exception ends the loop, so the remaining messages in the list are not saved.
	 */
	public void saveGameMessages(List messages) {
		SQLiteDatabase db = null;
		db = openDatabase();
		ContentValues values = new ContentValues();
		try {
			
			for (Iterator iter = messages.iterator(); iter.hasNext();) {
				MessageInfo msg = (MessageInfo) iter.next();
				values.put("releaseId", msg.getReleaseId());
				values.put("appkey", msg.getAppkeys());
				values.put("beginTime", msg.getBegin_time());
				values.put("endTime", msg.getEnd_time());
				values.put("updTime", msg.getUpd_time());
				values.put("title", msg.getTitle());
				values.put("titleStyle", msg.getTitleColor());
				values.put("detail", msg.getDetail());
				values.put("message_type", 0);
				values.put("detailUtrl", msg.getDetail_url());
				values.put("summary", msg.getSummary());
				values.put("isTop", msg.getIstop());
				values.put("delFlg", msg.getDel_flg());
				values.put("ver", msg.getVer());
				values.put("is_read", 0);
				values.put("uid", AnzhiUserCenter.getInstance().getUserInfo().getUid());
				int ret = db.update("anzhi_msginfo", values, "releaseId=? and uid=?",new String[] { msg.getReleaseId() ,AnzhiUserCenter.getInstance().getUserInfo().getUid()});
				if(ret==0)
				{
					db.insert("anzhi_msginfo", null, values);
				}
				// values is reused across iterations; clearing it stops one message's fields from
				// carrying into the next.
				values.clear();
			}
		} catch (Exception e) {
			 LogUtil.error("msg", e);
		} finally {
			   if(db!=null)
			   {
				   db.close();
			   }
		}
	}
	
	/**
	 * Uses the same upsert as saveGameMessages, but keyed by id and uid and stored as type 1. The
	 * id is bound as a string, so id 42 becomes the argument "42".
	 */
	public void saveNoticeMessages(List messages)
	{
		SQLiteDatabase db = null;
		db = openDatabase();
		ContentValues values = new ContentValues();
		try {
			for (Iterator iter = messages.iterator(); iter.hasNext();) {
				MessageInfo msg = (MessageInfo) iter.next();
				values.put("id", msg.getId());
				values.put("appkey", msg.getAppkeys());
				values.put("beginTime", msg.getBegin_time());
				values.put("title", msg.getTitle());
				values.put("detail", msg.getDetail());
				values.put("message_type", 1);
				values.put("detailUtrl", msg.getDetail_url());
				values.put("summary", msg.getSummary());
				values.put("updTime", msg.getUpd_time());
				values.put("is_read", 0);
				values.put("uid", AnzhiUserCenter.getInstance().getUserInfo().getUid());
				int ret = db.update("anzhi_msginfo", values, "id=? and uid=?",new String[] { msg.getId() +"" ,AnzhiUserCenter.getInstance().getUserInfo().getUid()});
				if(ret==0)
				{
					db.insert("anzhi_msginfo", null, values);
				}
				values.clear();
			}
		} catch (Exception e) {
			 LogUtil.error("msg", e);
		} finally {
			   if(db!=null)
			   {
				   db.close();	
			   }
		} 
	}
	/**
	 * Type 0 goes to the game path by releaseId; any other type is treated as a notice and matched
	 * by id.
	 */
	public void markRead(MessageInfo msg)
	{
		if(msg.getMessage_type()==0)
		{
			markGameRead(msg.getReleaseId());
		}
		else
		{
			markNoticeRead(msg.getId());
		}
	}
	
	/**
	 * Matches on id alone, so a notice id stored under several uids is marked read for all of
	 * them.
	 */
	private void markNoticeRead(Long id) {
		SQLiteDatabase db = null;
		db = openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("is_read", 1);
			db.update("anzhi_msginfo", values, "id=?",
					new String[] { id.toString() });
		} catch (Exception e) {
			 LogUtil.error("", e);
		}
		finally
		{
			   if(db!=null)
			   {
				   db.close();
			   }
		}
	
	}
	private void markGameRead(String id)
	{
		SQLiteDatabase db = null;
		db = openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("is_read", 1);
			// Matches on releaseId and the current user's uid, as saveGameMessages keys the rows.
			db.update("anzhi_msginfo", values, "releaseId=? and uid=?",
					new String[] { id, AnzhiUserCenter.getInstance().getUserInfo().getUid() });
			LogUtil.error("msg", "----game read------"+id);
		} catch (Exception e) {
			 LogUtil.error("", e);
		}
		finally
		{
			   if(db!=null)
			   {
				   db.close();
			   }
		}
	}
	
	/**
	 * Notices are removed outright, unlike game messages, which are only flagged.
	 */
	private void deleteNotice(Long id) {
		SQLiteDatabase db = null;
		db = openDatabase();
		try {
			db.delete("anzhi_msginfo", "id=?",
					new String[] { id.toString() });
		} catch (Exception e) {
			 LogUtil.error("", e);
		}
		finally
		{
			   if(db!=null)
			   {
				   db.close();
			   }
		}
		
	}
	
	/**
	 * Sets delFlg to 1 on the current user's row. getGameMessages then skips the row, and
	 * clearExpired deletes it later.
	 */
	private void hideGameMessage(String id) {
		SQLiteDatabase db = null;
		db = openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("delFlg", 1);
			db.update("anzhi_msginfo", values, "releaseId=? and uid=?",
					new String[] { id, AnzhiUserCenter.getInstance().getUserInfo().getUid() });
		} catch (Exception e) {
			LogUtil.error("", e);
		}
		finally
		{
			   if(db!=null)
			   {
				   db.close();
			   }
		}
	}
	
	/**
	 * 删除一组消息
	 * @param messages
	 */
	public void deleteMessages(List messages)
	{
		// Each message opens and closes its own database connection, so deleting n messages costs
		// n opens.
		for(Iterator iter = messages.iterator();iter.hasNext();)
		{
			MessageInfo msg= (MessageInfo)iter.next();
			if(msg.getMessage_type() == 0)
			{
				hideGameMessage(msg.getReleaseId());
			}
			else
			{
				deleteNotice(msg.getId());
			}			
		}
	}
	
	/**
	 * 删除一条消息
	 * @param msg
	 */
	public void deleteMessage(MessageInfo msg)
	{
		if(msg.getMessage_type()==0)
		{
			hideGameMessage(msg.getReleaseId());
		}
		else
		{
			deleteNotice(msg.getId());
		}
	}
	
	/**
	 * 删除已标记删除的消息，并取消过期消息的置顶
	 *
	 */
	public void clearExpired() {
		SQLiteDatabase db = null;
		db = openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("isTop", 0);
			// Flagged rows are deleted for every uid, not only the current user.
			db.delete("anzhi_msginfo", "delFlg=?", new String[] {"1"});
			// endTime is compared with the current time in milliseconds. Rows past that time stay
			// in the table but lose their pin, so they fall back into plain beginTime order.
			db.update("anzhi_msginfo", values, "endTime<?",
					new String[] { System.currentTimeMillis() + "" });
		} catch (Exception e) {
			LogUtil.error("msg", e + "");
		}
		finally
		{
			   if(db!=null)
			   {
				   db.close();
			   }
		}
		
	}
	
	/**
	 * 打开数据库
	 * @return
	 */
	private SQLiteDatabase openDatabase(){
		SQLiteDatabase db = null;
		Cursor cur = null;
		// Example: msgcachepath "/sdcard/cache" gives the path "/sdcard/cache/azmsg".
		String path = config.getString("msgcachepath", "")+"/"+"azmsg";
		LogUtil.error("msg", path);
		try {
			db = SQLiteDatabase.openOrCreateDatabase(path,null);
			
			cur = db.query("sqlite_master", null, "type=? and name=?", new String[] {"table","anzhi_msginfo"}, null, null, null);
			// The message table is never created here. If it is missing, the database is closed
			// and null is returned, and readers such as getGameMessages then return an empty list.
			if(cur.getCount()<1)
			{
				db.close();
				return null;
			}
			//表结构变动：titleStyle 字段不存在时添加
			if(!columnExists(db,"anzhi_msginfo", "titleStyle"))
			{
				db.execSQL("ALTER TABLE anzhi_msginfo ADD titleStyle VARCHAR NULL ");				
			}
		} catch (Exception e) {
			LogUtil.error("msg", e);
		}
		finally
		{
			if(cur!=null)
			{
				cur.close();
			}
		}
		// If an exception is thrown after the file opens, the open database is still returned to
		// the caller.
		return db;
	}

	
	/**
	 * 检查字段是否存在
	 * @param db
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	private boolean columnExists(SQLiteDatabase db, String tableName, String columnName)  
	{  
	   boolean result = false ;  
	   Cursor cursor = null ;  
	   try{  
	    // LIMIT 0 returns no rows, but the cursor still carries the table's column names, which
	    // getColumnIndex searches; it returns -1 when the column is absent.
	    cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0"  
	      , null );  
	    result = null != cursor && -1 != cursor.getColumnIndex(columnName);  
	   }catch (Exception e){  
		   // Any failure yields false, which leads openDatabase to attempt the ALTER.
		   Log.e("msg", "checkColumnExists1..." + e.getMessage());  
	   }finally{  
	    if (null != cursor && !cursor.isClosed()) cursor.close();  
	   }
	   return result;  
	 }  
	
	/**
	 * 返回MAXTIME
	 * @param uid
	 * @param key
	 * @return
	 */
	public Long getMaxTime(String uid,String key) {
		SQLiteDatabase db = null;
		Cursor cur = null;
		Long time = null;
		db = openDatabase();
		try { 
			// Reads message_id, the per-uid-and-appkey table written by saveMaxTime. When no row
			// matches, time stays null.
			cur = db.query("message_id", new String[] {"maxtime"}, "uid=? and appkey=?",
					new String[] { uid ,key}, null, null, null);
			if(cur.moveToNext())
			{
				time = cur.getLong(cur.getColumnIndex("maxtime"));
			}
		} catch (Exception e) {
			LogUtil.error("msg", "----获得最大时间-------"+e);
		}
		finally
		{
			   if(db!=null)
			   {
				   db.close();
			   }
			   if(cur!=null)
				{
					cur.close();
				}
		}
		return time;
	}
	/**
	 * 返回MAXID
	 */
	public Long getMaxId(String uid,String key) {
		SQLiteDatabase db = null;
		Long id = null;
		Cursor cur = null;
		db = openDatabase();
		try {
			// Returns null when no uid/appkey row exists; otherwise it returns that row's maxid.
			cur = db.query("message_id", new String[] {"maxid"}, "uid=? and appkey=?",
					new String[] { uid ,key}, null, null, null);
			if(cur.moveToNext())
			{
				id = cur.getLong(cur.getColumnIndex("maxid"));
				return id;
			}
		} catch (Exception e) {
			LogUtil.error("msg", "----------获得最大ID----------"+e);
		}
		finally
		{
			   if(db!=null)
			   {
				   db.close();
			   }
			   if(cur!=null)
				{
					cur.close();
				}
		}
		
		return id;
	}
	/**
	 * 保存MAXID
	 * @param maxid
	 */
	public synchronized void saveMaxId(String uid,String key,long maxid) {
		SQLiteDatabase db = null;
		db = openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("maxid", maxid);
			values.put("appkey", key);
			values.put("uid", uid);
			// Updates the single uid/appkey row, or inserts one when none existed. values holds
			// only maxid and the keys, so an existing row's maxtime is left unchanged.
			int ret = db.update("message_id", values, "uid=? and appkey=?",
					new String[] { uid ,key});
			if(ret==0)
			{
				db.insert("message_id", null, values);
			}	
		} catch (Exception e) {
			LogUtil.error("msg", "-----插入最大ID------"+e);
		}
		finally
		{
			   if(db!=null)
			   {
				   db.close();
			   }
		}
		
	}
	
	/**
	 * 保存MAXTIME
	 * @param maxtime
	 */
	public synchronized void saveMaxTime(String uid,String key,long maxtime) {
		SQLiteDatabase db = null;
		db = openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("maxtime", maxtime);
			values.put("appkey", key);
			values.put("uid", uid);
			// Works the same way as saveMaxId, but writes only maxtime, so an existing row's maxid
			// is left unchanged.
			int ret = db.update("message_id", values, "uid=? and appkey=?",
					new String[] {uid ,key});
			if(ret==0)
			{
				db.insert("message_id", null, values);
			}	
		} catch (Exception e) {
			LogUtil.error("msg", "---插入最大时间------"+e);
		}
		finally
		{
			   if(db!=null)
			   {
				   db.close();
			   }
		}
		
	}
	/**
	 * 获得消息的条数
	 * @return
	 */
	public String getMessageCount(String key,String uid)
	{
		// Counts the visible messages, meaning unhidden game messages plus notices. For example, 2
		// game messages and 3 notices return "5".
		List list = this.getMessages(uid,key);
		if(list==null||list.size()==0)
		{
			return "0";
		}
		else
		{
			return list.size()+"";
		}
	}
	/**
	 * 是否有未读消息
	 * @return
	 */
	public Boolean hasUnread(String key,String uid)
	{
		List list = this.getMessages(uid,key);
		if(list==null||list.size()==0)
		{
			return false;
		}
		else
		{
			// Returns true at the first message whose is_read is 0, without scanning the rest.
			for(Iterator iter = list.iterator();iter.hasNext();)
			{
			MessageInfo msg =(MessageInfo)iter.next();
			if(msg.getIs_read()==0)
			{
				return true;
			}
			}
			return false;
		}
	}
}
