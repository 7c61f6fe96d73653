/*
 * Fetches one page of a message list in the background and hands it to an OnMsgList listener. The
 * constructor stores the list kind and page number. doInBackground builds an APIClient from the
 * stored API token, picks one of four list endpoints by the kind, and enqueues the request. On a
 * 200 response the Set-Cookie header is saved, the rows' profile image URLs are passed to
 * CTKUtils.loadingImageList, and the list is delivered together with the requested page number.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.MsgList;
import apps.android.ctk.data.MsgListRow;
import apps.android.ctk.interfaces.OnMsgList;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgListTask extends AsyncTaskC<Void, Void, Void> {
	
	private Context context;
	private String mType;
	/**
	 * Page number sent to the server and passed back to the listener with the result, so the
	 * receiver can tell which page arrived.
	 */
	private int mPage;
	private OnMsgList backChatList;
	
	public MsgListTask(Context context, String mType, OnMsgList backChatList, int mPage) {
		super();
		this.context = context;
		this.mType = mType;
		this.backChatList = backChatList;
		this.mPage = mPage;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		final OnMsgList backChatListFinal = backChatList;
		
		APIClient client = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context);
		// mType must not be null, because a switch on a null String throws NullPointerException;
		// any value other than the four cases below enqueues nothing, and the listener is never
		// called.
		switch (mType) {
			case "helpdesk":
				// The four branches differ only in the endpoint they call. enqueue returns at
				// once, so doInBackground ends before the response arrives, and all result
				// handling happens in this callback.
				client.getMsgUgyfelszolgalat(mPage).enqueue(new AlertHandlerCallBack<>(context, new Callback<MsgList>() {
					@Override
					public void onResponse(Call<MsgList> call, Response<MsgList> response) {
						Headers headers = response.headers();
						// Any other status code is ignored here, and the listener gets no call.
						if(response.code()==200) {
							PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
							MsgList myList = response.body();
							CTKUtils.loadingImageList(context,
								getImgList(myList.getMsgList()));
							backChatListFinal.OnMsgList(myList, mPage);
						}
					}

					@Override
					public void onFailure(Call<MsgList> call, Throwable t) {
					}
				}));
				break;

			case "income":
				client.getMsgIncomeList(mPage).enqueue(new AlertHandlerCallBack<>(context, new Callback<MsgList>() {
					@Override
					public void onResponse(Call<MsgList> call, Response<MsgList> response) {
						Headers headers = response.headers();
						if(response.code()==200) {
							PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
							MsgList myList = response.body();
							CTKUtils.loadingImageList(context,
								getImgList(myList.getMsgList()));
							backChatListFinal.OnMsgList(myList, mPage);
						}
					}

					@Override
					public void onFailure(Call<MsgList> call, Throwable t) {
					}
				}));
				break;

			case "sent":
				client.getMsgSentList(mPage).enqueue(new AlertHandlerCallBack<>(context, new Callback<MsgList>() {
					@Override
					public void onResponse(Call<MsgList> call, Response<MsgList> response) {
						Headers headers = response.headers();
						if(response.code()==200) {
							PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
							MsgList myList = response.body();
							CTKUtils.loadingImageList(context,
								getImgList(myList.getMsgList()));
							backChatListFinal.OnMsgList(myList, mPage);
						}
					}

					@Override
					public void onFailure(Call<MsgList> call, Throwable t) {
					}
				}));
				break;

			case "noanswered":
				client.getMsgNoAnsList(mPage).enqueue(new AlertHandlerCallBack<>(context, new Callback<MsgList>() {
					@Override
					public void onResponse(Call<MsgList> call, Response<MsgList> response) {
						Headers headers = response.headers();
						if(response.code()==200) {
							PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
							MsgList myList = response.body();
							CTKUtils.loadingImageList(context,
								getImgList(myList.getMsgList()));
							backChatListFinal.OnMsgList(myList, mPage);
						}
					}

					@Override
					public void onFailure(Call<MsgList> call, Throwable t) {
					}
				}));
				break;

			default:
				break;
		}
		return null;
	}

	/**
	 * Collects getProfilImg of each row in list order, so two rows give two URLs. A null or empty
	 * list gives an empty list, never null.
	 */
	private List<String> getImgList(List<MsgListRow> MsgList) {
		
		List<String> imgL = new ArrayList<>();
		
		if(MsgList!=null && MsgList.size()>0) {
			for(MsgListRow ele : MsgList) {
				imgL.add(ele.getProfilImg());
			}
		}
		
		return imgL;
	} 
	
	

}
