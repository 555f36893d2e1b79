/*
 * Plain JUnit tests of JSONUtils' three parsers: getListfromJsonRows reads the "rows" array of a
 * reply object, getListfromJsonStr reads a top-level array of objects, and getObjfromJson reads a
 * single object. Each object becomes a HashMap in which a JSON null keeps its key with a Java null
 * value.
 */
package z.com.systemutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;

/** The shapes JSONUtils gives the pages: list replies, detail objects, and no rows for the "2"/"3" answers of AsynPost. */
public class JSONUtilsTest {

	@Test
	public void listRepliesGiveTheirRows() {
		List<HashMap<String, Object>> rows = JSONUtils.getListfromJsonRows(
				"{\"total\":2,\"rows\":[{\"id\":201,\"title\":\"竹海\",\"cover\":null},{\"id\":202,\"title\":\"李庄\"}]}");
		assertEquals(2, rows.size());
		// Numbers come back as Integer, so they equal the int literal.
		assertEquals(201, rows.get(0).get("id"));
		assertEquals("竹海", rows.get(0).get("title"));
		assertTrue(rows.get(0).containsKey("cover"));
		assertNull(rows.get(0).get("cover"));
		assertEquals("李庄", rows.get(1).get("title"));
		// A reply without a "rows" key gives an empty list rather than null.
		assertEquals(List.of(), JSONUtils.getListfromJsonRows("{\"total\":0}"));

		List<HashMap<String, Object>> days = JSONUtils.getListfromJsonStr("[{\"date\":\"今天\"},{\"date\":\"明天\"}]");
		assertEquals(List.of(Map.of("date", "今天"), Map.of("date", "明天")), days);
	}

	@Test
	public void detailObjectsTurnOnlyTheirArraysOfObjectsIntoLists() throws Exception {
		HashMap<String, Object> line = JSONUtils.getObjfromJson("{\"name\":\"竹海二日游\",\"praise\":36,\"memo\":null,"
				+ "\"pics\":[\"a.jpg\",\"b.jpg\"],\"journeyDays\":[{\"day\":1,\"journeyResources\":[{\"name\":\"竹海人家\"}]}]}");
		assertEquals("竹海二日游", line.get("name"));
		assertEquals(36, line.get("praise"));
		assertTrue(line.containsKey("memo"));
		assertNull(line.get("memo"));
		// An array of strings stays a JSONArray; only arrays of objects become lists of maps.
		assertEquals("a.jpg", ((JSONArray) line.get("pics")).get(0));
		@SuppressWarnings("unchecked")
		List<HashMap<String, Object>> days = (List<HashMap<String, Object>>) line.get("journeyDays");
		assertEquals(1, days.get(0).get("day"));
		// Journey_detail_Activity reads a day's resources back from the array's text.
		Object resources = days.get(0).get("journeyResources");
		assertTrue(resources instanceof JSONArray);
		assertEquals(List.of(Map.of("name", "竹海人家")), JSONUtils.getListfromJsonStr(resources.toString()));
	}

	@Test
	public void answersThatAreNotJsonGiveNoRows() {
		for (String answer : new String[] { "2", "3", "<html>500</html>", "" }) {
			// Text that is not JSON, including the empty string, gives an empty list from both
			// list parsers and null from getObjfromJson.
			assertEquals(answer, List.of(), JSONUtils.getListfromJsonRows(answer));
			assertEquals(answer, List.of(), JSONUtils.getListfromJsonStr(answer));
			assertNull(answer, JSONUtils.getObjfromJson(answer));
		}
	}
}
