/*
 * Builds SQL text for the app's local SQLite cache tables: page results by URI, radio flags, album
 * refresh times, chat messages, notice groups and recipe data. Each table has a create statement,
 * a save statement with ? placeholders for bound values, and lookups or deletes that splice their
 * arguments into the text. Nothing here executes SQL, and the create statement for a table must
 * run before the other statements for that table.
 */
package com.soltavan.home.tools;

@SuppressWarnings("all")
public class SQLUtil {
    private static SQLUtil sqlUtil;

    public synchronized static SQLUtil getInstance() {
        if (sqlUtil == null) {
            sqlUtil = new SQLUtil();
        }
        return sqlUtil;
    }

    // 转义单引号，防止拼接进SQL字符串字面量时出错
    private static String escapeQuotes(String value) {
        // Doubles each single quote so a value can sit inside a quoted SQL literal, e.g. O'Neil
        // becomes O''Neil. A null value stays null and is concatenated as the text null, so
        // uri='null' is queried.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 返回缓存页面的表的创建sql
     */
    public String getCreateResultCacheSQL() {
        // The columns carry no types, which SQLite accepts. Making uri the primary key lets the
        // replace statement below overwrite an older result for the same URI.
        return "create table if not exists t_result_cache(uri primary key,result)";
    }

    public String getSaveResultCacheSQL() {
        // SQLite's replace into removes any row with the same primary key before inserting, so
        // each URI keeps only its latest result.
        return "replace into t_result_cache(uri,result) values(?,?)";
    }

    public String getResultCacheByUriSQL(String uri) {
        return "select result from t_result_cache where uri='" + escapeQuotes(uri) + "'";
    }

    /**
     * 返回FM电台的表的创建sql
     */
    public String getCreateRadioSQL() {
        return "create table if not exists t_radio (pk_Id primary key,isread,isdelete)";
    }

    public String getSaveRadioSQL() {
        return "replace into t_radio(pk_Id,isread,isdelete) values(?,?,?)";
    }

    public String getRadioByIdSQL(int pk_id) {
        // Integer arguments go into the text unquoted, since an int prints only as digits with an
        // optional minus sign.
        return "select * from t_radio where pk_Id=" + pk_id;
    }

    /**
     * 时间轴相册上次刷新的时间
     */
    public String getCreateAlbumUpdateTimeSQL() {
        return "create table if not exists t_album_updatetime (pk_Album primary key,UpdateDate)";
    }

    public String getSaveAlbumUpdateTimeSQL() {
        return "replace into t_album_updatetime(pk_Album,UpdateDate) values(?,?)";
    }

    public String getAlbumUpdateTimeByIdSQL(int pk_AlbumID) {
        return "select UpdateDate from t_album_updatetime where pk_Album=" + pk_AlbumID;
    }

    /**
     * 消息缓存表
     */
    public String getMessageCreateSQL() {
        return "create table if not exists t_message(pk_MsgReceive primary key,SenderID,SenderName,SenderFace,ReceiverID,ReceiverName,ReceiverFace,MsgDate,UserType,UserTypeName,MsgContent,target_userid)";
    }

    public String getDeleteMessageByIdSQL(int pk_User) {
        return "delete from t_message where target_userid=" + pk_User;
    }

    public String getDeleteMessageByMsgIdSQL(int pk_MsgID) {
        return "delete from t_message where pk_MsgReceive=" + pk_MsgID;
    }

    public String getFindAllMessageByIdSQL(int pk_User, int page, int pagesize) {
        // In SQLite's limit a,b form the first number is an offset and the second a row count, so
        // page is a row offset, not a page number. For example, page 20 with pagesize 10 returns
        // the 21st to 30th oldest messages.
        return "select * from t_message where target_userid=" + pk_User + " order by MsgDate asc limit " + page + "," + pagesize;
    }

    public String getFindLastTimeMessageByIdSQL(int pk_User) {
        // Returns every MsgDate of the user oldest first with no limit, so the most recent time is
        // in the last row.
        return "select MsgDate from t_message where target_userid=" + pk_User + " order by MsgDate asc ";
    }

    public String getSaveMessageSQL() {
        return "replace into t_message(pk_MsgReceive,SenderID,SenderName,SenderFace,ReceiverID,ReceiverName,ReceiverFace,MsgDate,UserType,UserTypeName,MsgContent,target_userid) values(?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * 消息盒子缓存表
     */
    public String getNoticeCreateSQL() {
        return "create table if not exists t_notice_group(pk_User primary key,NickName,UserType,UserTypeName,UserFace,Content,CountNum,MsgDate,IsRed)";
    }

    public String getDeleteNoticeSQL() {
        return "delete from t_notice_group";
    }

    public String getDeleteNoticeByIdSQL(int pk_User) {
        return "delete from t_notice_group where pk_User=" + pk_User;
    }

    public String getFindAllNoticeSQL() {
        return "select * from t_notice_group order by MsgDate desc";
    }

    public String getSaveNoticeSQL() {
        return "replace into t_notice_group(pk_User,NickName,UserType,UserTypeName,UserFace,Content,CountNum,MsgDate,IsRed) values(?,?,?,?,?,?,?,?,?)";
    }

    /**
     * 菜谱详细信息缓存表
     */
    public String getRecipeDetailCreateSQL() {
        // This table has no primary key and its save statement is a plain insert, so saving the
        // same row twice stores it twice. The delete statement clears the whole table.
        return "create table if not exists t_recipe_detail(pk_Recipe,TheDate,RecipeType,DishesName)";
    }

    public String getDeleteRecipeDetailSQL() {
        return "delete from t_recipe_detail";
    }

    public String getFindAllRecipeDetailSQL(int pk_Recipe) {
        return "select * from t_recipe_detail where pk_Recipe=" + pk_Recipe + " order by TheDate desc";
    }

    public String getFindRecipeTimesByIdSQL(int pk_Recipe) {
        // The group by collapses repeated dates, so each date of a recipe appears once, newest
        // first.
        return "select TheDate from t_recipe_detail where pk_Recipe=" + pk_Recipe + " group by TheDate order by TheDate desc";
    }

    public String getFindRecipeDetailByTime(String TheDate, int Pk_Recipe) {
        // The date is text, so it is escaped and quoted, while the recipe id goes in as a bare
        // number.
        return "select * from t_recipe_detail where TheDate ='" + escapeQuotes(TheDate) + "' and Pk_Recipe=" + Pk_Recipe + " order by pk_Recipe desc";
    }

    public String getSaveRecipeDetailSQL() {
        return "insert into t_recipe_detail(pk_Recipe,TheDate,RecipeType,DishesName) values(?,?,?,?)";
    }

    /**
     * 菜谱时间缓存
     */
    public String getRecipeTimeCreateSQL() {
        return "create table if not exists t_recipe_time(pk_Recipe primary key,StartDate,EndDate)";
    }

    public String getDeleteRecipeTimeSQL() {
        return "delete from t_recipe_time";
    }

    public String getFindAllSaveRecipeTimeSQL() {
        return "select * from t_recipe_time order by pk_Recipe desc";
    }

    public String getSaveRecipeTimeSQL() {
        return "replace into t_recipe_time(pk_Recipe,StartDate,EndDate) values(?,?,?)";
    }

}
