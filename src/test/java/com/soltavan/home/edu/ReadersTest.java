/*
 * Feeds JsonResultUtil's readers server answers and hand-made JSON, and checks the fields and side
 * effects the co-education screens depend on. One answer step comes from the stub server through
 * HttpUtil. The rest are literal strings, covering empty data, a failed result, and dates with and
 * without a time. Two readers also set static selections on AdvantageAssessmentActivity, so the
 * test resets one of them before reading it.
 */
package com.soltavan.home.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.soltavan.home.activity.AdvantageAssessmentActivity;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.vo.PcAnswerVO;
import com.soltavan.home.vo.QAVO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;
import java.util.ArrayList;

/** JsonResultUtil's readers of the co-education answers. */
public class ReadersTest extends EduTest {
	JsonResultUtil json = JsonResultUtil.getInstance();

	@Test
	public void readersKeepTheFieldsTheScreensRelyOn() throws Exception {
		String step = new HttpUtil(RuntimeEnvironment.getApplication()).post("/SubmitLearningAnswer", new JSONObject()
				.put("Child_pk_User", 101).put("ParentCateId", "2").put("CurrentTermId", "2").put("IsInit", 1));
		PcAnswerVO vo = json.json2PcAnswerVO(step);
		// Five fields are joined into one string so a single failure shows them all: question 22,
		// order 2, progress 50.0, 3 answers and IsEnablePre 1.
		assertEquals("22|2|50.0|3|1", vo.CurrentQuestionId + "|" + vo.QuestionOrder + "|" + vo.ProgressValue + "|"
				+ vo.AnswerList.length() + "|" + vo.IsEnablePre);
		assertEquals("1,2,3,4,5", vo.AllCateId);
		// a failed step reads as no question, which the answer screen takes as finished
		assertNull(json.json2PcAnswerVO("{\"result\":\"fail\",\"msg\":\"测评项目不符\",\"data\":\"\"}").QuestionContent);

		ArrayList<QAVO> qas = json.json2QAVOList("{\"data\":[{\"pk_QA\":2,\"pk_User\":101,\"QA_Title\":\"t\",\"QA_Content\":\"\","
				+ "\"QA_Answer\":\"\",\"Answer_Date\":\"\",\"CreateDate\":\"2025-03-05T20:00:00.123\"},{\"pk_QA\":1,\"pk_User\":102,"
				+ "\"QA_Title\":\"u\",\"QA_Content\":\"\",\"QA_Answer\":\"a\",\"Answer_Date\":\"2025-03-02T09:00:00\",\"CreateDate\":\"\"}]}");
		assertEquals("2025-03-05 20:00:00||2025-03-02 09:00:00", qas.get(0).CreateDate + "|" + qas.get(0).Answer_Date + "|"
				+ qas.get(1).Answer_Date);
		// An empty data array gives null rather than an empty list, from both readers.
		assertNull(json.json2QAVOList("{\"data\":[]}"));
		assertNull(json.json2ExpParentVOList("{\"data\":[]}"));

		// The categories are built around the real current month. The middle one therefore always
		// matches today, and its index 1 becomes mCurrEvalItem on any day the test runs. The field
		// is zeroed first because it is static.
		YearMonth m = YearMonth.now();
		String list = "{\"data\":[" + cate(m.minusMonths(1)) + "," + cate(m) + "," + cate(m.plusMonths(1)) + "]}";
		AdvantageAssessmentActivity.mCurrEvalItem = 0;
		assertEquals(3, json.json2EvalTermDetailList(list).size());
		assertEquals("this month's category is preselected", 1, AdvantageAssessmentActivity.mCurrEvalItem);
		// With terms flagged 1, 0, 1, 0 the last flagged one wins, so mCurrTerm is index 2 rather
		// than 0.
		json.json2EvalTermList("{\"data\":[" + term(1) + "," + term(0) + "," + term(1) + "," + term(0) + "]}");
		assertEquals("the last current term", 2, AdvantageAssessmentActivity.mCurrTerm);

		// The pk_Term and name passed in are put on each week, and BeginDate loses its time part.
		// getContentDate prints as null.
		com.soltavan.home.vo.RelationBookMainVO week = json.json2relationMainList("{\"data\":[{\"pk_Views\":3,\"ViewsName\":\"w\","
				+ "\"BeginDate\":\"2025-02-17T00:00:00\",\"EndDate\":\"2025-02-21T00:00:00\",\"IsWrite\":false,\"Content\":\"null\"}]}", 2, "t").get(0);
		assertEquals("2025-02-17|null|2", week.getBeginDate() + "|" + week.getContentDate() + "|" + week.getPk_Term());
		assertEquals("a date without its time ends the week list", 1, json.json2RecipesTimeList("{\"data\":[{\"pk_Recipe\":1,"
				+ "\"StartDate\":\"2025-03-03T00:00:00\",\"EndDate\":\"2025-03-09T00:00:00\"},{\"pk_Recipe\":2,\"StartDate\":\"2025-03-10\","
				+ "\"EndDate\":\"2025-03-16\"}]}").size());
	}

	/**
	 * Builds one evaluation category whose EvalDate gives a year and a month, using 年 and 月. All
	 * other fields are fixed.
	 */
	static String cate(YearMonth m) {
		return "{\"pk_Term\":\"2\",\"pk_Cate\":\"1\",\"EvalDate\":\"" + m.getYear() + "年" + m.getMonthValue() + "月\",\"CateName\":\"c\","
				+ "\"CateIntro\":\"\",\"EvalState\":1,\"IsResetEval\":0,\"EvalCateFlag\":\"EvalIntel\"}";
	}

	/**
	 * Builds a term with the given IsCurrTerm flag. Every term shares pk_Term 1, so only their
	 * positions tell them apart.
	 */
	static String term(int current) {
		return "{\"pk_Term\":\"1\",\"newTermName\":\"t\",\"IsCurrTerm\":" + current + ",\"StartDate\":\"\",\"EndDate\":\"\"}";
	}
}
