package com.teltano.games.common.server;

import com.brimevel.platform.server.GenericServerRequestAsyncTaskInterface;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.Result;

import org.json.JSONObject;

/**
 * GETs a games service URL and hands the reply back with the caller's tag. When it sends a stored
 * result, the result is marked as on the server once the server has answered without error.
 */
public class GenericServerRequestAsyncTask extends com.brimevel.platform.server.GenericServerRequestAsyncTask {

	public GenericServerRequestAsyncTask(GenericServerRequestAsyncTaskInterface requester, String tag, String url) {
		super(requester, tag, url);
	}

	public GenericServerRequestAsyncTask(final GenericServerRequestAsyncTaskInterface requester, String tag, String url,
										 final ExtractorGames extractor, final Result result) {
		super(new GenericServerRequestAsyncTaskInterface() {
			@Override
			public void onAsyncTaskSuccess(String tag, JSONObject reply) {
				if (result.getId() != 0) {
					extractor.open();
					extractor.setResultSynchronized(result.getId());
					extractor.close();
				}
				requester.onAsyncTaskSuccess(tag, reply);
			}

			@Override
			public void onError(int errorCode) {
				requester.onError(errorCode);
			}

			@Override
			public void onError(String error) {
				requester.onError(error);
			}
		}, tag, url);
	}
}
