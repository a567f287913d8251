/*
 * Turns server JSON responses into the app's value objects, with one parsing method per screen or
 * feature, all reached through a lazily created shared instance. Each method reads a "data" (or
 * "Data") field through JsonUtils, walks its array or object with org.json getters, and normalizes
 * timestamps through getTime or getDate. Exceptions are caught inside each method and logged, so
 * callers get whatever was built before the failure instead of an exception. Some parsers also
 * have side effects: two write row indexes into static fields of AdvantageAssessmentActivity, and
 * the broadcast and album parsers read and write local stores through their DAOs.
 */
package com.soltavan.home.tools;

import android.content.Context;
import android.text.TextUtils;

import com.soltavan.home.activity.AdvantageAssessmentActivity;
import com.soltavan.home.dao.AlbumUpdateTimeDao;
import com.soltavan.home.dao.RadioDao;
import com.soltavan.home.vo.AlbumVO;
import com.soltavan.home.vo.AppContent;
import com.soltavan.home.vo.AppContentData;
import com.soltavan.home.vo.CancleCollectVO;
import com.soltavan.home.vo.ChatMsgVO;
import com.soltavan.home.vo.CommentOtherContentVO;
import com.soltavan.home.vo.CommentVO;
import com.soltavan.home.vo.ContactVO;
import com.soltavan.home.vo.DynamicVO;
import com.soltavan.home.vo.EvalTermDetailVO;
import com.soltavan.home.vo.EvalTermVO;
import com.soltavan.home.vo.ExpParentVO;
import com.soltavan.home.vo.MediaVO;
import com.soltavan.home.vo.MenuRedVO;
import com.soltavan.home.vo.NoticeMsgVO;
import com.soltavan.home.vo.PcAnswerVO;
import com.soltavan.home.vo.PhotoVO;
import com.soltavan.home.vo.PraiseVO;
import com.soltavan.home.vo.QAVO;
import com.soltavan.home.vo.RadioVO;
import com.soltavan.home.vo.RecipeDetailVO;
import com.soltavan.home.vo.RecipeTimeVO;
import com.soltavan.home.vo.RelationBookMainVO;
import com.soltavan.home.vo.RelationItem;
import com.soltavan.home.vo.RelationVO;
import com.soltavan.home.vo.TermVO;
import com.soltavan.home.vo.UserVO;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json解析工具类，复用的时候直接先调用getInstance函数
 */
public class JsonResultUtil {

	/**
	 * The single shared instance, created on the first getInstance call and then reused; the
	 * parsing methods keep no state of their own in it.
	 */
	private static JsonResultUtil resultUtil ;

	/**
	 * JSON解析工具类，使用前先调用getInstance
	 *
	 * @return JSON解析工具类对象
	 */
	public static synchronized JsonResultUtil getInstance(){
		// The check and the assignment run under the class lock because the method is static
		// synchronized, so two threads racing on the first call still end up with one instance.
		if(resultUtil ==  null){
			resultUtil = new JsonResultUtil();
		}
		return resultUtil;
	}
	
	/**
	 * Builds the list from the "data" array. Returns null, not an empty list, when the array has
	 * no elements or when an exception happens before the list is created. If a later element
	 * lacks one of the read keys, getString throws and the elements already added are returned.
	 */
	public ArrayList<ExpParentVO> json2ExpParentVOList(String result) {
		ArrayList<ExpParentVO> expparList = null;
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			int count = array.length();
			if (count > 0) {
				expparList = new ArrayList<ExpParentVO>();
				for (int i = 0; i < count; i++) {
					JSONObject jb = array.getJSONObject(i);
					ExpParentVO epvo = new ExpParentVO();
					epvo.pk_Exp = jb.getString("pk_Exp");
					epvo.Name = jb.getString("Name");
					epvo.FaceUrl = jb.getString("FaceUrl");
					epvo.ExpContent = jb.getString("ExpContent");
					epvo.pk_Cate = jb.getString("pk_Cate");
					epvo.CateName = jb.getString("CateName");
					epvo.CreateDate = jb.getString("CreateDate");
					// CreateDate is rewritten in place: a value shaped like
					// "yyyy-MM-ddTHH:mm:ss.fff" becomes "yyyy-MM-dd HH:mm:ss", while an empty
					// value or one without a T is replaced by the current time.
					epvo.CreateDate = getTime(epvo.CreateDate);
					expparList.add(epvo);
				}
				return expparList;
			}
		} catch (Exception e) {
			// The exception is only logged; control falls through to the final return, which hands
			// back the list as it stands or null.
			e.printStackTrace();
		}
		return expparList;
	}
	
	/**
	 * Keeps the same null-on-empty contract as json2ExpParentVOList. pk_QA and pk_User are read
	 * with getInt, so a non-numeric value aborts the loop and leaves a partial list.
	 */
	public ArrayList<QAVO> json2QAVOList(String result) {
		ArrayList<QAVO> qaList = null;
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			int count = array.length();
			if (count > 0) {
				qaList = new ArrayList<QAVO>();
				for (int i = 0; i < count; i++) {
					JSONObject jb = array.getJSONObject(i);
					QAVO qvo = new QAVO();
					qvo.pk_QA = jb.getInt("pk_QA");
					qvo.pk_User = jb.getInt("pk_User");
					qvo.QA_Title = jb.getString("QA_Title");
					qvo.QA_Content = jb.getString("QA_Content");
					qvo.QA_Answer = jb.getString("QA_Answer");
					qvo.Answer_Date = jb.getString("Answer_Date");
					qvo.CreateDate = jb.getString("CreateDate");
					qvo.CreateDate = getTime(qvo.CreateDate);
					// Answer_Date is converted only when present, because getTime would turn an
					// empty value into the current time and make an unanswered question look
					// answered now.
					if(!TextUtils.isEmpty(qvo.Answer_Date)) {
						qvo.Answer_Date = getTime(qvo.Answer_Date);
					} 
					qaList.add(qvo);
				}
				return qaList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return qaList;
	}
	
	/**
	 * Always returns a PcAnswerVO, never null. Required keys are read in this order, so the first
	 * missing or mistyped one throws, and every field after it keeps its default, including the
	 * optional keys further down.
	 */
	public PcAnswerVO json2PcAnswerVO(String result) {
		PcAnswerVO pcAnswer = new PcAnswerVO();
		try {
			JSONObject obj = JsonUtils.getJSONObject("data", result);
			pcAnswer.IsInit = obj.getInt("IsInit");
			pcAnswer.IsPreQuestion = obj.getInt("IsPreQuestion");
			pcAnswer.IsEnablePre = obj.getInt("IsEnablePre");
			pcAnswer.ParentCateId = obj.getString("ParentCateId");
			pcAnswer.CurrentCateOrder = obj.getInt("CurrentCateOrder");
			pcAnswer.CurrentCateId = obj.getString("CurrentCateId");
			pcAnswer.QuestionOrder = obj.getString("QuestionOrder");
			pcAnswer.CurrentQuestionId = obj.getString("CurrentQuestionId");
			pcAnswer.LogId = obj.getString("LogId");
			pcAnswer.UserId = obj.getString("UserId");
			pcAnswer.CurrentTermId =  obj.getString("CurrentTermId");
			pcAnswer.CurrentScore = obj.getInt("CurrentScore"); 
			pcAnswer.CurrentScoreOrder = obj.getInt("CurrentScoreOrder");
			pcAnswer.CurrentCateScore = obj.getInt("CurrentCateScore");
			pcAnswer.CurrentAnswerValue = obj.getInt("CurrentAnswerValue");
			pcAnswer.AttachmentType = obj.getInt("AttachmentType");
			pcAnswer.AttachmentContent = obj.getString("AttachmentContent");  
			pcAnswer.QuestionContent = obj.getString("QuestionContent");
			pcAnswer.ProgressValue =  obj.getDouble("ProgressValue");
			pcAnswer.IsComplete = obj.getInt("IsComplete");
			pcAnswer.LoginID = obj.getString("LoginID");
			pcAnswer.pk_UserType = obj.getInt("pk_UserType");
			pcAnswer.Child_pk_User = obj.getInt("Child_pk_User");

			// getJSONArray throws when AnswerList is absent or not an array, so a response without
			// it ends parsing here.
			JSONArray AnswerArray = obj.getJSONArray("AnswerList");
			if(AnswerArray!=null) {
				pcAnswer.AnswerList = obj.getJSONArray("AnswerList");
			}  
			// The keys from here on are optional. Each is read only when present, so an absent key
			// leaves the default value in the PcAnswerVO instead of aborting the parse.
			if(obj.has("InitAgeId")) {
				pcAnswer.InitAgeId = obj.getString("InitAgeId");//孩子初始评估的月龄id
			}  
			if(obj.has("AllCateId")) {
				pcAnswer.AllCateId = obj.getString("AllCateId");//所有的分类Id 	
			}  
			if(obj.has("CurrentAgeId")) {
				pcAnswer.CurrentAgeId = obj.getString("CurrentAgeId");//当前问题月龄问卷的id
			}  
			//问题轮数
			if(obj.has("QuestionRound")) {
				pcAnswer.QuestionRound = obj.getInt("QuestionRound");
			}  
			if(obj.has("IsAllAdd")) {
				pcAnswer.IsAllAdd = obj.getInt("IsAllAdd");		
			} 
			if(obj.has("VideoImage")) {
				pcAnswer.VideoImage = obj.getString("VideoImage");	
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pcAnswer;
	}
	
	/**
	 * Returns null when the array is empty. As a side effect it writes to the static
	 * AdvantageAssessmentActivity.mCurrEvalItem the list index of the item whose EvalDate contains
	 * the current year and month.
	 */
	public ArrayList<EvalTermDetailVO> json2EvalTermDetailList(String result) {
		ArrayList<EvalTermDetailVO> etdList = null;
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			// Formats the present month in the same "yyyy年M月" shape expected inside EvalDate, with
			// no leading zero on the month, so the contains check below can find the matching row.
			String evalDate = TimeUtil.getInstance().getDate(new Date(), "yyyy年M月");
			int count = array.length();
			if (count > 0) {
				etdList = new ArrayList<EvalTermDetailVO>();
				for (int i = 0; i < count; i++) {
					EvalTermDetailVO vo = new EvalTermDetailVO();
					JSONObject jb = array.getJSONObject(i);
					vo.pk_Term = jb.getString("pk_Term");
					vo.pk_Cate = jb.getString("pk_Cate");
					vo.EvalDate = jb.getString("EvalDate");
					vo.CateName = jb.getString("CateName");
					vo.CateIntro = jb.getString("CateIntro");
					vo.EvalState = jb.getInt("EvalState");
					vo.IsResetEval = jb.getInt("IsResetEval");
					vo.EvalCateFlag = jb.getString("EvalCateFlag");
			    	// This is a plain substring test. When several rows match, the last index
			    	// wins; when none matches, the static field keeps whatever an earlier call
			    	// left in it.
			    	if(vo.EvalDate.contains(evalDate)) {
			    		AdvantageAssessmentActivity.mCurrEvalItem = i;
			    	}
					etdList.add(vo);
				}
				return etdList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return etdList;
	}
	
	/**
	 * Returns null when empty. Like the detail parser, it records a list position in
	 * AdvantageAssessmentActivity, here mCurrTerm, for the term flagged IsCurrTerm == 1.
	 */
	public ArrayList<EvalTermVO> json2EvalTermList(String result) {
		ArrayList<EvalTermVO> evalList = null;
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			int count = array.length();
			if (count > 0) {
				evalList = new ArrayList<EvalTermVO>();
				for (int i = 0; i < count; i++) {
					EvalTermVO vo = new EvalTermVO();
					JSONObject jb = array.getJSONObject(i);
					vo.pk_Term = jb.getString("pk_Term");
					vo.newTermName = jb.getString("newTermName");
					vo.IsCurrTerm = jb.getInt("IsCurrTerm");
					vo.StartDate = jb.getString("StartDate");
					vo.EndDate = jb.getString("EndDate");
			    	// Only the value 1 counts as current. The last flagged row wins, and with no
			    	// flagged row mCurrTerm is left unchanged.
			    	if(1 == vo.IsCurrTerm) {
			    		AdvantageAssessmentActivity.mCurrTerm = i;
			    	}
					evalList.add(vo);
				}
				return evalList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return evalList;
	}
	
	/**
	 * Maps each integer count in "data" to a boolean flag: 0 gives false, and any other number,
	 * negative included, gives true. Returns a non-null MenuRedVO even on failure.
	 */
	public MenuRedVO json2MenuRedVO(String result)
	{
		MenuRedVO menuRedVO = new MenuRedVO();
		JSONObject obj;
		try {
			obj = JsonUtils.getJSONObject("data", result);
			//消息
			if(obj.getInt("Message")==0){
				menuRedVO.setMessage(false);
			}else{
				menuRedVO.setMessage(true);
			}
			if(obj.getInt("Album")==0){
				menuRedVO.setAlbum(false);
			}else{
				menuRedVO.setAlbum(true);
			}
			//文章
			if(obj.getInt("CommonEdu")==0){
				menuRedVO.setCommonEdu(false);
			}else{
				menuRedVO.setCommonEdu(true);
			}
			//活动专区
			if(obj.getInt("Activity")==0){
				menuRedVO.setActivity(false);
			}else{
				menuRedVO.setActivity(true);
			}
			//校讯通
			if(obj.getInt("Notice")==0){
				menuRedVO.setNotice(false);
			}else{
				menuRedVO.setNotice(true);
			}
			//广播
			if(obj.getInt("Radio")==0){
				menuRedVO.setRadio(false);
			}else{
				menuRedVO.setRadio(true);
			}
			if(obj.getInt("Sns")==0){
				menuRedVO.setSns(false);
			}else{
				menuRedVO.setSns(true);
			}
			if(obj.getInt("KidAlbum")==0){
				menuRedVO.setKidAlbum(false);
			}else{
				menuRedVO.setKidAlbum(true);
			}
			if(obj.getInt("BlogAlbum")==0){
				menuRedVO.setBlogAlbum(false);
			}else{
				menuRedVO.setBlogAlbum(true);
			}
			
			if(obj.getInt("Vedio")==0){
				menuRedVO.setVedio(false);
			}else{
				menuRedVO.setVedio(true);
			}
			
			if(obj.getInt("Recipe")==0){
				menuRedVO.setRecipe(false);
			}else{
				menuRedVO.setRecipe(true);
			}
			
			if(obj.getInt("Booklet")==0){
				menuRedVO.setBooklet(false);
			}else{
				menuRedVO.setBooklet(true);
			}
			
			if(obj.getInt("N1")==0){
				menuRedVO.setN1(false);
			}else{
				menuRedVO.setN1(true);
			}
			
			if(obj.getInt("NetSchool")==0){
				menuRedVO.setNetSchool(false);
			}else{
				menuRedVO.setNetSchool(true);
			}
			
			if(obj.getInt("Survey")==0){
				menuRedVO.setSurvey(false);
			}else{
				menuRedVO.setSurvey(true);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		return menuRedVO;
	}
	
	/**
	 * 解析评论json
	 * @param result
	 * @return
	 */
	public ArrayList<CommentVO> json2CommentsList(String result){
		
		// Unlike the earlier list parsers, this one starts with an empty list, so an empty array
		// yields an empty list instead of null. A failing element still cuts the result short at
		// that point.
		ArrayList<CommentVO> itemData = new ArrayList<CommentVO>();
		try
		{
			JSONArray array = JsonUtils.getJSONArray("data", result);
			int count = array.length();
			JSONObject obj;
			for(int j=0;j<count;j++){
				obj = array.getJSONObject(j);
				CommentVO commVo = new CommentVO();
				commVo.setPk_Topic(obj.getInt("pk_Topic"));
				commVo.setPk_Module(obj.getInt("pk_Module"));
				commVo.setTargetID(obj.getInt("TargetID"));
				commVo.setUserID(obj.getInt("UserID"));
				commVo.setContentType(obj.getInt("ContentType"));
				commVo.setContent(obj.getString("Content"));
				commVo.setUserIP(obj.getString("UserIP"));
				commVo.setFaceUrl(obj.getString("FaceUrl"));
				commVo.setNickname(obj.getString("Nickname"));
				commVo.setName(obj.getString("Name"));
				commVo.setIsAudited(obj.getBoolean("IsAudited"));
				commVo.setIsPrivacy(obj.getBoolean("IsPrivacy"));
				commVo.setCreateDate(getTime(obj.getString("CreateDate")));
				commVo.setpUserId(obj.getInt("pUserId"));
				commVo.setIsPost(obj.getInt("IsPost"));
				commVo.setPk_Posts(obj.getInt("pk_Posts"));
				commVo.setTopicContent(obj.getString("TopicContent"));
				commVo.setpFaceUrl(obj.getString("pFaceUrl"));
				commVo.setpNickname(obj.getString("pNickname"));
				commVo.setpName(obj.getString("pName"));
				// OtherContent must be a JSON object on every comment; getJSONObject throws
				// otherwise, and the list stops at this element.
				JSONObject OtherContentObj = obj.getJSONObject("OtherContent");
				// The attached summary is built only when CreateUser is present; without it, the
				// other-content field is never set. Once CreateUser exists, MenuTitle, Title and
				// ImageUrl are required, while ArticleType stays optional.
				if(!TextUtils.isEmpty(OtherContentObj.toString()) && OtherContentObj.has("CreateUser")){
					CommentOtherContentVO commOtherVo = new CommentOtherContentVO();
					commOtherVo.setCreateUser(OtherContentObj.getString("CreateUser"));
					commOtherVo.setMenuTitle(OtherContentObj.getString("MenuTitle"));
					commOtherVo.setTitle(OtherContentObj.getString("Title"));
					commOtherVo.setImageUrl(OtherContentObj.getString("ImageUrl"));
					if(OtherContentObj.has("ArticleType")){
						commOtherVo.setArticleType(OtherContentObj.getInt("ArticleType"));
					}			
					commVo.setOther(commOtherVo);
				}
				
				itemData.add(commVo);
			}
			
			return itemData;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return itemData;
	}
	
	
	public ArrayList<PraiseVO> json2PraiseList(String result){
		
		// Gives an empty list for an empty array. Each entry keeps only the praising user's name
		// and id.
		ArrayList<PraiseVO> itemData = new ArrayList<PraiseVO>();
		try
		{
			JSONArray array = JsonUtils.getJSONArray("data", result);
			int count = array.length();
			JSONObject itemObj;
			PraiseVO itemvo;
			for(int j=0;j<count;j++){
				itemObj = array.getJSONObject(j);
				itemvo = new PraiseVO();
				itemvo.setName(itemObj.getString("Name"));
				itemvo.setPk_User(itemObj.getInt("pk_User"));
				itemData.add(itemvo);
			}
			
			return itemData;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return itemData;
	}
	
	
	
	/**
	 * Always returns a RelationVO. The item list is attached with setData only after every item
	 * has parsed, so a failing item leaves the object with pk_Content and Content but no list set.
	 */
	public RelationVO json2relationDetail(String result){
		
		RelationVO data = new RelationVO();
		try
		{
			JSONObject dataObj = JsonUtils.getJSONObject("data", result);
			data.setPk_Content(dataObj.getInt("pk_Content"));
			data.setContent(dataObj.getString("Content"));
			
			// The item array sits under the lowercase key "listItem", unlike the capitalized keys
			// read from each item.
			JSONArray ListItem = dataObj.getJSONArray("listItem");
			ArrayList<RelationItem> itemData = new ArrayList<RelationItem>();
			int count = ListItem.length();
			JSONObject itemObj;
			RelationItem itemvo;
			for(int j=0;j<count;j++){
				itemObj = ListItem.getJSONObject(j);
				itemvo = new RelationItem();
				itemvo.setPk_Eval(itemObj.getInt("pk_Eval"));
				itemvo.setPk_Item(itemObj.getInt("pk_Item"));
				itemvo.setLevel(itemObj.getInt("Level"));
				itemvo.setContent(itemObj.getString("Content"));
				itemvo.setPk_Cate(itemObj.getInt("pk_Cate"));
				itemvo.setCateName(itemObj.getString("CateName"));
				itemData.add(itemvo);
			}
			data.setData(itemData);
			
			return data;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 关系本时间轴
	 */
	public ArrayList<DynamicVO> json2timeaxisList(String result) {
		// Reads the capitalized "Data" key, not "data". Each timeline entry's layout is picked by
		// its outer ContentType: 3 carries a photo set, 2 a video, and 0 text with counters. Any
		// other value leaves AppContent empty and TargetIDs "".
		ArrayList<DynamicVO> dataList = new ArrayList<DynamicVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("Data", result);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				DynamicVO vo = new DynamicVO();
				// Holds the comma-separated ids this entry refers to and is reset for each entry;
				// it stays empty when the branch adds nothing.
				String TargetIDs = "";
				JSONObject obj = array.getJSONObject(i);
				vo.setPk_Center(obj.getInt("pk_Center"));
				vo.setPk_Module(obj.getInt("pk_Module"));
				vo.setContentType(obj.getInt("ContentType"));
				vo.setCreateDate(getTime(obj.getString("CreateDate")));
				vo.setIsDetail(obj.getInt("IsDetail"));
				
				AppContent content = new AppContent();
				// Read before the type check, so every entry needs an AppContent object even when
				// its ContentType matches no branch.
				JSONObject jb = obj.getJSONObject("AppContent");

				if (vo.getContentType() == 3) {
					content.setPk_User(jb.getInt("pk_User"));
					content.setName(jb.getString("Name"));
					content.setFaceUrl(jb.getString("FaceUrl"));
					content.setPk_UserType(jb.getInt("pk_UserType"));
					content.setPk_Module(jb.getInt("pk_Module"));
					// After the branch has been chosen from the outer value, the entry's
					// ContentType is replaced by the one inside AppContent, so later readers see
					// the inner value.
					vo.setContentType(jb.getInt("ContentType"));
					JSONObject contentObj = jb.getJSONObject("Data");
					AppContentData CData = new AppContentData();
					CData.setTitle(contentObj.getString("title"));
					CData.setContent(contentObj.getString("Content"));
					CData.setPk_ID(contentObj.getInt("pk_ID"));
					CData.setCoverPath(contentObj.getString("CoverPath"));
					CData.setCount(contentObj.getInt("Count"));
					
					JSONArray arr = contentObj.getJSONArray("FileList");
					ArrayList<PhotoVO> photos = new ArrayList<PhotoVO>();
					int counts = arr.length();
					for (int j = 0; j < counts; j++) {
						JSONObject photoObj = arr.getJSONObject(j);
						PhotoVO photo = new PhotoVO();
						photo.setPk_Image(photoObj.getInt("pk_Image"));
						// pk_Menu is read from the album-level Data object, not from the photo, so
						// all photos of one entry share it. ContentType is fixed to 1 for each
						// photo.
						photo.setPk_Menu(contentObj.getInt("pk_Menu"));
						photo.setContentType(1);
						photo.setPk_Module(content.getPk_Module());
						photo.setImageName(photoObj.getString("ImageName"));
						photo.setMemo(photoObj.getString("ImagesMemo"));
						photo.setImagePath(photoObj.getString("ImageUrl"));
						photo.setThumbnailPath(photoObj.getString("ImageTUrl"));
						photo.setPk_user(photoObj.getInt("pk_User"));
						photo.setUpdateDate(getTime(photoObj.getString("UpadateCreate")));
						photos.add(photo);
						// Builds the id list with a trailing comma. For images 11 and 12 it
						// becomes "11,12,", and the trim below turns it into "11,12".
						TargetIDs += photo.getPk_Image() + ","; 
					}
					// The length guard keeps an empty FileList from calling substring with
					// lastIndexOf's -1.
					if(TargetIDs.length() > 0) {
						TargetIDs = TargetIDs.substring(0, TargetIDs.lastIndexOf(","));
					}
					CData.setData(photos);
					content.setAppCpntent(CData);
				} else if (vo.getContentType() == 2) {
					content.setPk_User(jb.getInt("pk_User"));
					content.setName(jb.getString("Name"));
					content.setFaceUrl(jb.getString("FaceUrl"));
					content.setPk_UserType(jb.getInt("pk_UserType"));
					content.setPk_Module(jb.getInt("pk_Module"));
					vo.setContentType(jb.getInt("ContentType"));
					JSONObject contentObj = jb.getJSONObject("Data");
					AppContentData CData = new AppContentData();
					CData.setTitle(contentObj.getString("title"));
					CData.setContent(contentObj.getString("Content"));
					CData.setPk_ID(contentObj.getInt("pk_ID"));
					CData.setFlower(contentObj.getInt("Flower"));
					CData.setHits(contentObj.getInt("Hits"));
					CData.setComments(contentObj.getInt("Comments"));
					CData.setVideoUrl(contentObj.getString("VideoUrl"));
					// For videos, the FileList value is read as a single string and stored as the
					// cover path.
					CData.setmVideoCoverPath(contentObj.getString("FileList"));
					// Video and text entries refer to a single target, their own pk_ID.
					TargetIDs = String.valueOf(CData.getPk_ID());
					content.setAppCpntent(CData);
				} else if (vo.getContentType() == 0) {
					content.setPk_User(jb.getInt("pk_User"));
					content.setName(jb.getString("Name"));
					content.setFaceUrl(jb.getString("FaceUrl"));
					content.setPk_UserType(jb.getInt("pk_UserType"));
					content.setPk_Module(jb.getInt("pk_Module"));
					vo.setContentType(jb.getInt("ContentType"));
					JSONObject contentObj = jb.getJSONObject("Data");
					AppContentData CData = new AppContentData();
					CData.setTitle(contentObj.getString("title"));
					CData.setContent(contentObj.getString("Content"));
					CData.setPk_ID(contentObj.getInt("pk_ID"));
					CData.setFlower(contentObj.getInt("Flower"));
					CData.setHits(contentObj.getInt("Hits"));
					CData.setComments(contentObj.getInt("Comments"));
					TargetIDs = String.valueOf(CData.getPk_ID());
					content.setAppCpntent(CData);
				} 
				vo.setTargetIDs(TargetIDs);
				vo.AppContent(content);
				dataList.add(vo);
			}
			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	
	
	/**
	 * 个人动态
	 */
	public ArrayList<DynamicVO> json2dynamicList(String result) {
		// Follows the same structure and branch rules as json2timeaxisList, but the entry-level
		// Comments, Flower and EventTitle are also required on every item.
		ArrayList<DynamicVO> dataList = new ArrayList<DynamicVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("Data", result);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				DynamicVO vo = new DynamicVO();
				String TargetIDs = "";
				JSONObject obj = array.getJSONObject(i);
				vo.setPk_Center(obj.getInt("pk_Center"));
				vo.setComments(obj.getInt("Comments"));
				vo.setFlower(obj.getInt("Flower"));
				vo.setPk_Module(obj.getInt("pk_Module"));
				vo.setContentType(obj.getInt("ContentType"));
				vo.setCreateDate(getTime(obj.getString("CreateDate")));
				vo.setEventTitle(obj.getString("EventTitle"));
				vo.setIsDetail(obj.getInt("IsDetail"));
				AppContent content = new AppContent();
				JSONObject jb = obj.getJSONObject("AppContent");

				if (vo.getContentType() == 3) {
					content.setPk_User(jb.getInt("pk_User"));
					content.setName(jb.getString("Name"));
					content.setFaceUrl(jb.getString("FaceUrl"));
					content.setPk_UserType(jb.getInt("pk_UserType"));
					content.setPk_Module(jb.getInt("pk_Module"));
					// As in the timeline parser, the inner ContentType overwrites the outer one
					// that chose this branch.
					vo.setContentType(jb.getInt("ContentType"));
					JSONObject contentObj = jb.getJSONObject("Data");
					AppContentData CData = new AppContentData();
					CData.setTitle(contentObj.getString("title"));
					CData.setContent(contentObj.getString("Content"));
					CData.setPk_ID(contentObj.getInt("pk_ID"));
					CData.setCoverPath(contentObj.getString("CoverPath"));
					CData.setCount(contentObj.getInt("Count"));

					JSONArray arr = contentObj.getJSONArray("FileList");
					ArrayList<PhotoVO> photos = new ArrayList<PhotoVO>();
					int counts = arr.length();
					for (int j = 0; j < counts; j++) {
						JSONObject photoObj = arr.getJSONObject(j);
						PhotoVO photo = new PhotoVO();
						photo.setPk_Image(photoObj.getInt("pk_Image"));
						photo.setPk_Menu(contentObj.getInt("pk_Menu"));
						photo.setContentType(1);
						photo.setPk_Module(content.getPk_Module());
						photo.setImageName(photoObj.getString("ImageName"));
						photo.setMemo(photoObj.getString("ImagesMemo"));
						photo.setImagePath(photoObj.getString("ImageUrl"));
						photo.setThumbnailPath(photoObj.getString("ImageTUrl"));
						photo.setPk_user(photoObj.getInt("pk_User"));
						photo.setUpdateDate(getTime(photoObj.getString("UpadateCreate")));
						photos.add(photo);
						// Produces the same comma-joined id string as the timeline parser, trimmed
						// of its trailing comma just below.
						TargetIDs += photo.getPk_Image() + ","; 
					}
					if(TargetIDs.length() > 0) {
						TargetIDs = TargetIDs.substring(0, TargetIDs.lastIndexOf(","));
					}
					CData.setData(photos);
					content.setAppCpntent(CData);
				} else if (vo.getContentType() == 2) {
					content.setPk_User(jb.getInt("pk_User"));
					content.setName(jb.getString("Name"));
					content.setFaceUrl(jb.getString("FaceUrl"));
					content.setPk_UserType(jb.getInt("pk_UserType"));
					content.setPk_Module(jb.getInt("pk_Module"));
					vo.setContentType(jb.getInt("ContentType"));
					JSONObject contentObj = jb.getJSONObject("Data");
					AppContentData CData = new AppContentData();
					CData.setTitle(contentObj.getString("title"));
					CData.setContent(contentObj.getString("Content"));
					CData.setPk_ID(contentObj.getInt("pk_ID"));
					CData.setFlower(contentObj.getInt("Flower"));
					CData.setHits(contentObj.getInt("Hits"));
					CData.setComments(contentObj.getInt("Comments"));
					CData.setVideoUrl(contentObj.getString("VideoUrl"));
					CData.setmVideoCoverPath(contentObj.getString("FileList"));
					TargetIDs = String.valueOf(CData.getPk_ID());
					content.setAppCpntent(CData);
				} else if (vo.getContentType() == 0) {
					content.setPk_User(jb.getInt("pk_User"));
					content.setName(jb.getString("Name"));
					content.setFaceUrl(jb.getString("FaceUrl"));
					content.setPk_UserType(jb.getInt("pk_UserType"));
					content.setPk_Module(jb.getInt("pk_Module"));
					vo.setContentType(jb.getInt("ContentType"));
					JSONObject contentObj = jb.getJSONObject("Data");
					AppContentData CData = new AppContentData();
					CData.setTitle(contentObj.getString("title"));
					CData.setContent(contentObj.getString("Content"));
					CData.setPk_ID(contentObj.getInt("pk_ID"));
					CData.setFlower(contentObj.getInt("Flower"));
					CData.setHits(contentObj.getInt("Hits"));
					CData.setComments(contentObj.getInt("Comments"));
					TargetIDs = String.valueOf(CData.getPk_ID());
					content.setAppCpntent(CData);
				} 
				vo.setTargetIDs(TargetIDs);
				vo.AppContent(content);
				dataList.add(vo);
			}
			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * 聊天
	 * @param result
	 * @return
	 */
	public ArrayList<ChatMsgVO> json2msgsList(String result,int target_userid) {
		// Every message gets the caller's target_userid, which the JSON does not carry. MsgDate
		// goes through getTime, so a missing or T-less date shows as the current time.
		ArrayList<ChatMsgVO> dataList = new ArrayList<ChatMsgVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				ChatMsgVO vo = new ChatMsgVO();
				JSONObject obj = array.getJSONObject(i);
				vo.setSenderID(obj.getInt("SenderID"));
				vo.setSenderName(obj.getString("SenderName"));
				vo.setSenderFace(obj.getString("SenderFace"));
				vo.setReceiverName(obj.getString("ReceiverName"));
				vo.setPk_MsgReceive(obj.getInt("pk_MsgReceive"));
				vo.setUserType(obj.getInt("UserType"));
				vo.setUserTypeName(obj.getString("UserTypeName"));
				vo.setMsgContent(obj.getString("MsgContent"));
				vo.setReceiverID(obj.getInt("ReceiverID"));
				vo.setMsgDate(getTime(obj.getString("MsgDate")));
				vo.setReceiverFace(obj.getString("ReceiverFace"));
				vo.setTarget_userid(target_userid);
				dataList.add(vo);
			}
			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * 解析通讯录
	 * @param result
	 * @return
	 */
	public ArrayList<ContactVO> json2ContactList(String result) {
		// Returns an empty list for an empty array. A missing key stops the loop and returns the
		// contacts read so far.
		ArrayList<ContactVO> dataList = new ArrayList<ContactVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				ContactVO vo = new ContactVO();
				JSONObject obj = array.getJSONObject(i);
				vo.setPk_User(obj.getInt("pk_User"));
				vo.setName(obj.getString("Name"));
				vo.setNickName(obj.getString("NickName"));
				vo.setPk_UserType(obj.getInt("pk_UserType"));
				vo.setUserTypeName(obj.getString("UserTypeName"));
				vo.setFaceUrl(obj.getString("FaceUrl"));
				dataList.add(vo);
			}
			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	

	/**
	 * 解析消息列表
	 * @param result
	 * @return
	 */
	public ArrayList<NoticeMsgVO> json2NoticeMsgList(String result) {
		ArrayList<NoticeMsgVO> dataList = new ArrayList<NoticeMsgVO>();
		try {
			// "data" is first read as a string and checked for emptiness, so an empty value yields
			// an empty list without an attempt to read it as an array.
			String data = JsonUtils.getString("data", result);
			if(!TextUtils.isEmpty(data)) {
				
				JSONArray array = JsonUtils.getJSONArray("data", result);
				int count = array.length();
				for (int i = 0; i < count; i++) {
					NoticeMsgVO vo = new NoticeMsgVO();
					JSONObject obj = array.getJSONObject(i);
					vo.setPk_User(obj.getInt("pk_User"));
					vo.setNickName(obj.getString("NickName"));
					vo.setUserType(obj.getInt("UserType"));
					vo.setUserTypeName(obj.getString("UserTypeName"));
					vo.setUserFace(obj.getString("UserFace"));
					vo.setContent(obj.getString("Content"));
					vo.setCountNum(obj.getInt("CountNum"));
					vo.setMsgDate(getTime(obj.getString("MsgDate")));
					// The boolean IsRed is stored as an int: false becomes 0 and true becomes 1.
					if(!obj.getBoolean("IsRed")) {
						vo.setIsRed(0);
					} else {
						vo.setIsRed(1);
					}
					dataList.add(vo);
				}
			}
			
			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * 报表
	 * @param result
	 * @return
	 */
	public ArrayList<RelationBookMainVO> json2relationMainList(String result,int pk_Term,String term){
		// pk_Term and term come from the caller and are stamped on every row, because the rows
		// themselves do not carry them.
		ArrayList<RelationBookMainVO> dataList = new ArrayList<RelationBookMainVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				RelationBookMainVO vo = new RelationBookMainVO();			
				JSONObject obj = array.getJSONObject(i);
				vo.setPk_Term(pk_Term);
				vo.setPk_Views(obj.getInt("pk_Views"));
				vo.setViewsName(obj.getString("ViewsName"));
				// getDate keeps only the date part, e.g. "yyyy-MM-ddTHH:mm:ss" becomes
				// "yyyy-MM-dd".
				vo.setBeginDate(getDate(obj.getString("BeginDate")));
				vo.setEndDate(getDate(obj.getString("EndDate")));
				vo.setIsWrite(obj.getBoolean("IsWrite"));
				vo.setContent(obj.getString("Content"));
				// ContentDate is parsed only when there is real content. An empty Content, or one
				// containing the text "null", skips it, so getTime does not fill in the current
				// time for an unwritten entry, and the VO keeps its default.
				if(!TextUtils.isEmpty(vo.getContent()) && (!vo.getContent().contains("null"))){
					vo.setContentDate(getTime(obj.getString("ContentDate")));
				} 
				
				vo.setTerm(term);

				dataList.add(vo);
			}	
			return dataList;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * 获取学期列表
	 * @param result
	 * @return
	 */
	public ArrayList<TermVO> json2termList(String result){
		// Returns the terms with id and name only; an empty array gives an empty list.
		ArrayList<TermVO> termList = new ArrayList<TermVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				TermVO vo = new TermVO();	
				JSONObject obj = array.getJSONObject(i);
				vo.setPk_Term(obj.getInt("pk_Term"));
				vo.setTermName(obj.getString("TermName"));
				termList.add(vo);
			}
			return termList;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return termList;
	}
	
	/**
	 * 根据星期获取食谱主菜详情
	 */
	public ArrayList<RecipeDetailVO> json2RecipeDetailList(String result, int pk_Recipe){
		// Every dish row gets the caller's pk_Recipe. TheDate is cut to its date part by getDate,
		// which needs a T in any non-empty value.
		ArrayList<RecipeDetailVO> dataList = new ArrayList<RecipeDetailVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				RecipeDetailVO vo = new RecipeDetailVO();
				JSONObject obj = array.getJSONObject(i);
				vo.setPk_Recipe(pk_Recipe);
				vo.setTheDate(getDate(obj.getString("TheDate")));
				vo.setRecipeType(obj.getInt("RecipeType"));
				vo.setDishesName(obj.getString("DishesName"));		
				dataList.add(vo);
			}
			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * 食谱查看：获取时间列表
	 */
	public ArrayList<RecipeTimeVO> json2RecipesTimeList(String result) {
		// Both StartDate and EndDate keep only the date part. A non-empty value without a T throws
		// in getDate and ends the list there.
		ArrayList<RecipeTimeVO> dataList = new ArrayList<RecipeTimeVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				RecipeTimeVO vo = new RecipeTimeVO();
				JSONObject obj = array.getJSONObject(i);
				vo.setPk_Recipe(obj.getInt("pk_Recipe"));
				vo.setStartDate(getDate(obj.getString("StartDate")));
				vo.setEndDate(getDate(obj.getString("EndDate")));
				dataList.add(vo);
			}
			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * 解析广播
	 * @param result
	 * @return
	 */
	public ArrayList<RadioVO> json2BroadcastList(Context ctx, String result) {
		// Merges the server list with local read and deleted state kept through RadioDao. The DAO
		// is created for each call from ctx, and rows are written while parsing, so a failure
		// midway keeps the rows saved before it.
		ArrayList<RadioVO> dataList = new ArrayList<RadioVO>();
		try {
			JSONArray array = JsonUtils.getJSONArray("data", result);
			RadioDao dao = new RadioDao(ctx);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				RadioVO vo = new RadioVO();
				JSONObject obj = array.getJSONObject(i);
				vo.setPk_Article(obj.getInt("pk_Article"));
				vo.setTitle(obj.getString("Title"));
				vo.setCreateUser(obj.getString("CreateUser"));
				vo.setUpdatedate(getTime(obj.getString("Updatedate")));
				vo.setComments(obj.getInt("Comments"));
				vo.setFlower(obj.getInt("Flower"));
				vo.setPk_Module(obj.getInt("pk_Module"));
				vo.setContentType(obj.getInt("ContentType"));			
				vo.setArticleType(obj.getInt("ArticleType"));
				// ContentUrl is always blanked here rather than taken from the response.
				vo.setContentUrl("");
				// The lookup by pk_Article decides between an article seen for the first time and
				// one already stored.
				RadioVO dbvo = dao.getRadioById(obj.getInt("pk_Article"));
				// A first sighting is stored with noread 0 and isdelete 0, then shown. Only new
				// articles are written; known rows are not refreshed with the server's title or
				// counters.
				if(dbvo == null) {
					vo.setNoread(0);
					vo.setIsdelete(0);
					dao.saveRadio(vo);
					dataList.add(vo);
				} else {
					vo.setNoread(dbvo.getNoread());
					vo.setIsdelete(dbvo.getIsdelete());
					// Known articles take their noread and isdelete values from the database. An
					// article whose isdelete is anything other than 0 is left out of the returned
					// list.
					if(dbvo.getIsdelete() == 0) {
						dataList.add(vo);
					}
					
				}
				
			}
			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * 视频列表
	 * @param result
	 * @return
	 */
	public ArrayList<MediaVO> json2MediaList(String result) {
		// Reads the array at data.datadetail. UpdateDate keeps only the date part here, whereas
		// json2Media keeps both date and time.
		ArrayList<MediaVO> dataList = new ArrayList<MediaVO>();
		try {
			JSONArray arrays = JsonUtils.getJSONObject("data", result).getJSONArray("datadetail");
			int count = arrays.length(); 
			for(int j = 0; j < count;j ++){ 
			    JSONObject itemObj = arrays.getJSONObject(j);  
			    MediaVO mediaVO =  new MediaVO();
			    mediaVO.setPk_Media(itemObj.getInt("pk_Media"));
			    mediaVO.setMediaName(itemObj.getString("MediaName"));
			    mediaVO.setUpdateDate(getDate(itemObj.getString("UpdateDate")));
			    mediaVO.setImagePath(itemObj.getString("ImagePath"));
			    mediaVO.setMediaUrl(itemObj.getString("MediaUrl"));
			    mediaVO.setMemo(itemObj.getString("Memo"));
			    mediaVO.setPk_Module(itemObj.getInt("pk_Module"));
			    mediaVO.setContentType(itemObj.getInt("ContentType"));
			    mediaVO.setPk_Menu(itemObj.getInt("pk_Menu"));
			    mediaVO.setMenuName(itemObj.getString("MenuName"));
			    mediaVO.setPraiseCount(itemObj.getInt("PraiseCount"));
			    mediaVO.setCommentCount(itemObj.getInt("CommentCount"));
			    mediaVO.setIsCollect(itemObj.getBoolean("IsCollect"));
			    // The CancleCollectVO pairs the media id with its ContentType and pk_Menu, taken
			    // from the fields just set.
			    mediaVO.setVo(new CancleCollectVO(mediaVO.getPk_Media(),mediaVO.getContentType(),mediaVO.getPk_Menu()));
			    dataList.add(mediaVO);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	
	/**
	 * 单个视频信息
	 * @param result
	 * @return
	 */
	public ArrayList<MediaVO> json2Media(String result) {
		// Parses one media object from "data" and wraps it in a list, so callers get either one
		// element or, on any failure, an empty list.
		ArrayList<MediaVO> dataList = new ArrayList<MediaVO>();
		try {
			JSONObject itemObj = JsonUtils.getJSONObject("data", result);  
			    MediaVO mediaVO =  new MediaVO();
			    mediaVO.setPk_Media(itemObj.getInt("pk_Media"));
			    mediaVO.setMediaName(itemObj.getString("MediaName"));
			    mediaVO.setUpdateDate(getTime(itemObj.getString("UpdateDate")));
			    mediaVO.setImagePath(itemObj.getString("ImagePath"));
			    mediaVO.setMediaUrl(itemObj.getString("MediaUrl"));
			    mediaVO.setMemo(itemObj.getString("Memo"));
			    mediaVO.setPk_Module(itemObj.getInt("pk_Module"));
			    mediaVO.setContentType(itemObj.getInt("ContentType"));
			    mediaVO.setPk_Menu(itemObj.getInt("pk_Menu"));
			    mediaVO.setMenuName(itemObj.getString("MenuName"));
			    mediaVO.setPraiseCount(itemObj.getInt("PraiseCount"));
			    mediaVO.setCommentCount(itemObj.getInt("CommentCount"));
			    mediaVO.setIsCollect(itemObj.getBoolean("IsCollect"));
			    mediaVO.setVo(new CancleCollectVO(mediaVO.getPk_Media(),mediaVO.getContentType(),mediaVO.getPk_Menu()));
			    dataList.add(mediaVO);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * 个人相片
	 * @param result
	 * @return
	 */
	public  ArrayList<PhotoVO> json2photo(String result){
		// Reads a single photo from "data" and wraps it in a list. Its CancleCollectVO uses
		// pk_Image as the id, and any missing key gives an empty list.
		ArrayList<PhotoVO> dataList = new ArrayList<PhotoVO>();
		try {
			JSONObject itemObj = JsonUtils.getJSONObject("data", result);  
			    PhotoVO photoVO = new PhotoVO();
			    photoVO.setPk_Image(itemObj.getInt("pk_Image"));
			    photoVO.setImageName(itemObj.getString("ImageName"));
			    photoVO.setThumbnailPath(itemObj.getString("ThumbnailPath"));
			    photoVO.setImagePath(itemObj.getString("ImagePath"));
			    photoVO.setUpdateDate(getTime(itemObj.getString("UpdateDate")));
			    photoVO.setMemo(itemObj.getString("Memo"));
			    photoVO.setPk_Module(itemObj.getInt("pk_Module"));
			    photoVO.setPk_Menu(itemObj.getInt("pk_Menu"));
			    photoVO.setContentType(itemObj.getInt("ContentType"));
			    photoVO.setPraiseCount(itemObj.getInt("PraiseCount")); 
			    photoVO.setCommentCount(itemObj.getInt("CommentCount"));
			    photoVO.setIsCollect(itemObj.getBoolean("IsCollect"));
			    photoVO.setPk_user(itemObj.getInt("pk_User"));
			    photoVO.setVo(new CancleCollectVO(photoVO.getPk_Image(),photoVO.getContentType(),photoVO.getPk_Menu())); 
			    dataList.add(photoVO);
			   
	}catch (Exception e) {
		e.printStackTrace();
	}
	return dataList;
	}
	
	
	/**
	 * 个人相片列表   
	 * @param result
	 * @return
	 */
	public ArrayList<PhotoVO> json2PhotoList(String result) {
		// Applies the same data.datadetail layout as json2MediaList to photos, but UpdateDate goes
		// through getTime and keeps the time of day.
		ArrayList<PhotoVO> dataList = new ArrayList<PhotoVO>();
		try {
			JSONArray arrays = JsonUtils.getJSONObject("data", result).getJSONArray("datadetail");
			int count = arrays.length(); 
			for(int j = 0; j < count;j ++){ 
			    JSONObject itemObj = arrays.getJSONObject(j);  
			    PhotoVO photoVO = new PhotoVO();
			    photoVO.setPk_Image(itemObj.getInt("pk_Image"));
			    photoVO.setImageName(itemObj.getString("ImageName"));
			    photoVO.setThumbnailPath(itemObj.getString("ThumbnailPath"));
			    photoVO.setImagePath(itemObj.getString("ImagePath"));
			    photoVO.setUpdateDate(getTime(itemObj.getString("UpdateDate")));
			    photoVO.setMemo(itemObj.getString("Memo"));
			    photoVO.setPk_Module(itemObj.getInt("pk_Module"));
			    photoVO.setPk_Menu(itemObj.getInt("pk_Menu"));
			    photoVO.setContentType(itemObj.getInt("ContentType"));
			    photoVO.setPraiseCount(itemObj.getInt("PraiseCount"));
			    photoVO.setCommentCount(itemObj.getInt("CommentCount"));
			    photoVO.setIsCollect(itemObj.getBoolean("IsCollect"));
			    photoVO.setPk_user(itemObj.getInt("pk_User"));
			    photoVO.setVo(new CancleCollectVO(photoVO.getPk_Image(),photoVO.getContentType(),photoVO.getPk_Menu())); 
			    dataList.add(photoVO);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * 个人相册
	 * @param result
	 * @return
	 */
	public ArrayList<AlbumVO> getAlbumList(String result){
		// pageindex and total belong to the outer data object and are copied onto every album, so
		// any element can report the paging state. Flag comes from the "Flag" key, and UpdateDate
		// keeps the time of day.
		ArrayList<AlbumVO> dataList = new ArrayList<AlbumVO>();
		try {
			JSONObject dataObject = JsonUtils.getJSONObject("data", result);
			JSONArray arrays = dataObject.getJSONArray("datadetail");
			int count = arrays.length(); 
			for(int j = 0; j < count;j ++){ 
			    JSONObject itemObj = arrays.getJSONObject(j);  
				AlbumVO vo = new AlbumVO();
				vo.setPk_Album(itemObj.getInt("pk_Album"));
				vo.setmName(itemObj.getString("AlbumName"));
				vo.setUpdateDate(getTime(itemObj.getString("UpdateDate")));
				vo.setmNum(itemObj.getString("ImageCount"));
				vo.setmCoverUrl(itemObj.getString("CoverPath"));
				vo.setMemo(itemObj.getString("Memo"));
				vo.setPk_Menu(itemObj.getInt("pk_Menu"));
				vo.setPraiseCount(itemObj.getInt("PraiseCount"));
				vo.setCommentCount(itemObj.getInt("CommentCount"));
				vo.setFlag(itemObj.getInt("Flag"));
			    vo.setPageIndex(dataObject.getInt("pageindex"));
			    vo.setTotal(dataObject.getInt("total"));   
				dataList.add(vo);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * 个人相册
	 * @param result
	 * @return
	 */
	public ArrayList<AlbumVO> getAlbumList(String result,AlbumUpdateTimeDao timedao){
		// This variant also marks albums that changed since the last call. UpdateDate keeps only
		// the date part, and Flag is filled from pk_Module rather than from Flag.
		ArrayList<AlbumVO> dataList = new ArrayList<AlbumVO>();
		try {
			JSONObject dataObject = JsonUtils.getJSONObject("data", result);
			JSONArray arrays = dataObject.getJSONArray("datadetail");
			int count = arrays.length(); 
			for(int j = 0; j < count;j ++){ 
			    JSONObject itemObj = arrays.getJSONObject(j);  
				AlbumVO vo = new AlbumVO();
				vo.setPk_Album(itemObj.getInt("pk_Album"));
				vo.setmName(itemObj.getString("AlbumName"));
				vo.setUpdateDate(getDate(itemObj.getString("UpdateDate")));
				vo.setmNum(itemObj.getString("ImageCount"));
				vo.setmCoverUrl(itemObj.getString("CoverPath"));
				vo.setMemo(itemObj.getString("Memo"));
				vo.setPk_Menu(itemObj.getInt("pk_Menu"));
				vo.setPraiseCount(itemObj.getInt("PraiseCount"));
				vo.setCommentCount(itemObj.getInt("CommentCount"));
				vo.setFlag(itemObj.getInt("pk_Module"));
			    vo.setPageIndex(dataObject.getInt("pageindex"));
			    vo.setTotal(dataObject.getInt("total")); 
			    
			    // Compares against the value stored for this album by a previous call. No stored
			    // value gives false, so a first-seen album is not marked updated; otherwise any
			    // difference from the new date gives true, and an equal date gives false.
			    String lasttime = timedao.getUpdateTimeById(vo.getPk_Album());
				if(TextUtils.isEmpty(lasttime)){
					vo.setUpdate(false);
				} else {
					vo.setUpdate(!lasttime.equals(vo.getUpdateDate()));
				}

				// The dates are saved only after the loop, so every comparison above uses the
				// previous call's values. If any album fails to parse, the exception skips the
				// save and nothing from this response is stored.
				dataList.add(vo);
			}
			
			//将相册的变动时间保存起来，方便后边的判断
			timedao.saveAlbumUpdateTime(dataList);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	

	/**
	 * Builds one UserVO per account in "data". The caller's pwd and is_zd_login and the top-level
	 * secret_key are the same for every account. Keys read directly with itemObj getters throw
	 * when missing, which ends the loop with the users read so far.
	 */
	public ArrayList<UserVO> getLoginUsers(String api_result, boolean is_zd_login,String pwd){
		ArrayList<UserVO> dataList = new ArrayList<UserVO>();
		
		try {
			JSONArray arrays = JsonUtils.getJSONArray("data", api_result);  
			String secret_key = JsonUtils.getString("secret_key", api_result); 
			int count = arrays.length();

			for(int j = 0; j < count;j ++){ 
			    JSONObject itemObj = arrays.getJSONObject(j);  
			  
			    UserVO itemvo = new UserVO();
			    itemvo.setPwd(pwd);
			    itemvo.setPk_User(JsonUtils.getLong("pk_User", itemObj));
			    itemvo.setPk_UserType(JsonUtils.getString("pk_UserType", itemObj));
			    itemvo.setSignature(JsonUtils.getString("Signature",itemObj));
			    itemvo.setSex(JsonUtils.getBoolean("Sex",itemObj));
			    itemvo.setNickName(JsonUtils.getString("Nickname",itemObj));
			    itemvo.setName(JsonUtils.getString("Name",itemObj));
			    itemvo.setMobile(JsonUtils.getString("Mobilephone",itemObj));
			    itemvo.setFaceurl(JsonUtils.getString("FaceUrl",itemObj));
			    itemvo.setEmail(JsonUtils.getString("EMail",itemObj));
			    itemvo.setBirthday(JsonUtils.getString("Birthday",itemObj));
			    itemvo.setSecret_key(secret_key);
			    if(!TextUtils.isEmpty(itemvo.getBirthday())) {
			    	// Keeps the part before the T, so "yyyy-MM-ddT00:00:00" becomes "yyyy-MM-dd";
			    	// a value without a T stays as is.
			    	itemvo.setBirthday(itemvo.getBirthday().split("T")[0]);
			    }
			    itemvo.setIs_zd_login(is_zd_login);
			    itemvo.setIsBound(itemObj.getBoolean("IsBound"));
			    // When IsDefalut is absent, the account counts as the default one.
			    if(itemObj.has("IsDefalut")) {
			    	itemvo.setIsDefalut(itemObj.getBoolean("IsDefalut"));
			    } else {   	
			    	itemvo.setIsDefalut(true);
			    }
		    	// KidName fills the school field. These last four keys are required and are read
		    	// with plain getters, so any of them missing drops this account and all after it.
		    	itemvo.setSchool(itemObj.getString("KidName"));
		    	itemvo.setIsSound(itemObj.getBoolean("IsSound"));
		    	itemvo.setIsNewSms(itemObj.getBoolean("IsNewSms"));
		    	itemvo.setClassName( itemObj.getString("ClassName"));		
			    dataList.add(itemvo);
			} 
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataList;
	}
	
	/**
	 * Normalizes a server timestamp for display. Empty input, or text without a T, gives
	 * TimeUtil.getNowtime() instead. Otherwise the first 19 characters are kept and the T
	 * replaced, so "yyyy-MM-ddTHH:mm:ss.fff" becomes "yyyy-MM-dd HH:mm:ss".
	 */
	public String getTime(String time) {
		String returntime = "";
		if(TextUtils.isEmpty(time) || !time.contains("T")){
			returntime = TimeUtil.getNowtime();
		} else {
			// A value that has a T but fewer than 19 characters makes substring throw. The
			// exception reaches the caller's catch block and ends that parse.
			time = time.substring(0, 19);
			returntime = time.replaceAll("T", " ");
		}
		
		return returntime;
	}
	
	/**
	 * Keeps only the part before the last T, trimmed, and empty input gives TimeUtil.getNowdate().
	 * A non-empty value with no T makes lastIndexOf return -1, so substring throws and the
	 * caller's parse ends.
	 */
	private String getDate(String time) {
		String returntime = "";
		if(!TextUtils.isEmpty(time)) {
			time = time.substring(0, time.lastIndexOf("T")).trim();
			returntime = time; 
		}else {
			 returntime = TimeUtil.getNowdate();
		}
		return returntime;
	}
	
}
