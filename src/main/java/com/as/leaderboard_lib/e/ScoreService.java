/*
 * Talks to the leaderboard server over HTTP with a new Apache HttpClient for each call.
 * fetchScores builds a GET query and returns the body text, while postScore and postName send
 * form-encoded POSTs and only log the reply. Each call blocks on the network, so postScore and
 * postName are run from ScoreSubmitTask and NameUpdateTask in the background. The server address
 * and game settings come from LeaderboardData's static fields, which loadConfig fills.
 */
package com.as.leaderboard_lib.e;

import com.as.leaderboard_lib.b.LeaderboardData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ScoreService {

	public static String fetchScores(String level) {

		// Returned unchanged on failure, so callers get "" rather than null; parseScores then
		// fails to parse it and returns an empty list.
		String response = "";
		HttpClient httpClient = new DefaultHttpClient();

		System.out.println("level save==3=");
		
		// Values are joined without URL encoding. A space or another character not allowed in a
		// URI makes new URI throw, and the generic catch then leaves the result empty. TimePeriod
		// takes its value from currentPage.
		String url = LeaderboardData.baseUrl + "Score" + "?" + "GameId" + "=" + LeaderboardData.gameId + "&" + "UserId"
				+ "=" + LeaderboardData.userId + "&" + "Level" + "=" + level + "&" + "Limit" + "=" + LeaderboardData.limit
				+ "&" + "TimePeriod" + "=" + LeaderboardData.currentPage + "&" + "LBType" + "=" + LeaderboardData.lbType
				+ "&" + "Order" + "=" + LeaderboardData.order + "&" + "LastId" + "=" + LeaderboardData.lastId;

		try {
			System.out.println("url=" + url);
			URI myUri = new URI(url);
			HttpGet httpGet = new HttpGet(myUri);
			HttpResponse responses = httpClient.execute(httpGet);
			System.out.println("rse-" + responses);
			InputStream inputStream = responses.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response += line;
			}
			System.out.println("rse-" + response);
		} catch (ClientProtocolException e) {
			System.out.println("----------1");
		} catch (Exception e) {
			System.out.println("----------2");
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the connections of this single-use
			// client.
			httpClient.getConnectionManager().shutdown();
		}

		return response;
	}

	public static void postScore(String name, String score, String level) {
		String response = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = null;

		System.out.println("level save==2=");
		
		// Same Score endpoint as fetchScores, but with POST instead of GET.
		String url = LeaderboardData.baseUrl + "Score";

		httpPost = new HttpPost(url);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("GameId", LeaderboardData.gameId));
			nameValuePairs.add(new BasicNameValuePair("UserId", LeaderboardData.userId));
			nameValuePairs.add(new BasicNameValuePair("Name", name));
			nameValuePairs.add(new BasicNameValuePair("Level", level));
			nameValuePairs.add(new BasicNameValuePair("Score", score));
			nameValuePairs.add(new BasicNameValuePair("Comment", LeaderboardData.comment));
			nameValuePairs.add(new BasicNameValuePair("LBType", LeaderboardData.lbType));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse responses = httpClient.execute(httpPost);
			InputStream inputStream = responses.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response += line;
			}
			// The reply is only logged, and errors are caught and printed, so the caller never
			// learns whether the score was stored.
			if (response != null) {
				System.out.println("response===" + response);
			}
		} catch (ClientProtocolException e) {
			System.out.println("res----------");
		} catch (IOException e) {
			System.out.println("res----------");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	public static void postName(String name) {
		String response = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = null;

		// Takes the identity fields and the name only, without level, score or comment.
		String url = LeaderboardData.baseUrl + "Name";

		httpPost = new HttpPost(url);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("GameId", LeaderboardData.gameId));
			nameValuePairs.add(new BasicNameValuePair("UserId", LeaderboardData.userId));
			nameValuePairs.add(new BasicNameValuePair("Name", name));
			nameValuePairs.add(new BasicNameValuePair("LBType", LeaderboardData.lbType));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse responses = httpClient.execute(httpPost);
			InputStream inputStream = responses.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response += line;
			}
			if (response != null) {
				System.out.println(response);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
