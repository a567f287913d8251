/*
 * Serializable state of one questionnaire session, kept in public fields. It holds user and log
 * ids, the term, progress, the answer list, category and age-stage ids, scores and order numbers,
 * the current question and its attachment, and flags for round, skipping and completion. Callers
 * read and write the fields directly, and nothing here checks or links them.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * 
 * 妈妈社区
 * 
 */
public class PcAnswerVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public String UserId;
	public String LoginID;
	public int Child_pk_User;
	public String LogId;
	public String CurrentTermId;
	/**
	 * A double with no range enforced here.
	 */
	public double ProgressValue;
	/**
	 * Java serialization writes this field too, so it succeeds only while the array is null or of
	 * a Serializable type.
	 */
	public JSONArray AnswerList;
	
	public int IsInit;                               //0表示初始化过的、1表示未作过初始化 
	/**
	 * InitAgeId, AllCateId and CurrentAgeId start as empty strings rather than null, so length
	 * checks work before any assignment. The other string ids start as null.
	 */
	public String InitAgeId = "";                    // 初始化测试选中的年龄阶段
	public String AllCateId = "";                    // 测试的结果所有的年龄阶段

	public String ParentCateId;                      // 当前测评分类ID
	public String CurrentCateId;                      // 当前年龄阶段
	public String CurrentAgeId = "";                  // 当前分类ID
	public int CurrentScore;                          // 当前阶段的积分
	public int CurrentScoreOrder;                     // 当前积分阶段的顺序号
	public int CurrentCateOrder;                      // 当前分类的顺序号

	public String CurrentQuestionId;                      // 当前题目id
	public String QuestionOrder;                      // 当前题序号

	public int  CurrentCateScore;	                  // 当前分类是否是高关注
	public String  QuestionContent;          // 题目内容
	public String  VideoImage;                        // 对应视频图片的地址
	public int IsEnablePre;                             // 0表示不能再返回上一逃题目、1表示可以
	/**
	 * The explicit 0 here and on IsAllAdd matches the int default, so it changes nothing at
	 * runtime.
	 */
	public int QuestionRound=0;                         // 表示题目做了第几轮
	public int IsAllAdd=0;                              //表示试题是否完全增加进问卷 
	
	//附件类型      AttachmentType    0表示视频、  1表示图片（其中有gif）、2表示文字
	public int AttachmentType;
	//附件（视频）地址          AttachmentContent
	public String AttachmentContent;
	//当前答案获取的分数       CurrentAnswerValue
	public int CurrentAnswerValue;
	// 针对跳题标识    0表示未跳题、1表示已跳题
	public int IsPreQuestion;
	// 问卷结束表识     0表示未结束、1表示已结束
	public int IsComplete;
	/**用户的类型*/
	public int pk_UserType;
}
