/*
 * Shows the chat contact list. Each refresh asks the user service for the signed-in user's
 * profile, then builds contacts from chat messages stored in the local database. onCreate reads
 * the token and IM user id from default shared preferences and opens the message DAO. onCreateView
 * binds the views and the adapter, and both onResume and pull-to-refresh call fetchData. The
 * request callbacks end in updateContactList except when the error body parses to null, and that
 * method does nothing until a profile has been loaded. Tapping a contact opens the chat screen for
 * a result, and its return hides the new message tip in MainActivity.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.SwiftLiveApplication;
import tv.ixsatix.activity.ChatActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.adapter.MainMessageAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.greendao.ChatMessageDao;
import tv.ixsatix.greendao.DaoSession;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ChatContact;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.UserInfo;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;
import tv.ixsatix.view.SimpleDividerItemDecoration;

public class MainMessageFragment extends BasePageFragment implements
        SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<ChatContact> {
    private final static String LOG_TAG = "MainMessageFragment";

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.empty_layout)
    LinearLayout mEmptyLayout;
    @InjectView(R.id.empty_icon_view)
    ImageView mEmptyIconView;
    @InjectView(R.id.empty_message_view)
    TextView mEmptyMessageView;

    /**
     * Host activity captured in onAttach; onCreate needs it for the preferences and the
     * application's DAO session.
     */
    private Activity mActivity;
    private SharedPreferences sf;
    /**
     * Read once in onCreate and empty when absent. It is passed unchanged to getMyInfo on every
     * fetch, so a token saved later is not seen until the fragment is created again.
     */
    private String mToken;
    private MainMessageAdapter mainMessageAdapter;
    /**
     * The user's own chat address, or null when preferences hold no IM user id.
     */
    private String mMyJID;
    private ChatMessageDao chatMessageDao;
    private LinearLayoutManager layoutManager;
    /**
     * Set only by a response with code 200, and never cleared. updateContactList needs it for the
     * nickname check, and onItemClick passes it to the chat screen, where it is null if no fetch
     * has succeeded yet.
     */
    private UserInfo myUserInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.mActivity =(Activity) context;
        } else {
            this.mActivity = getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences, token and DAO are set up here, before onCreateView and before the fetchData
        // that onResume triggers, both of which depend on them.
        this.sf = PreferenceManager.getDefaultSharedPreferences(mActivity);
        this.mToken = sf.getString("token", "");
        L.i("MainMessageFragment mToken set: " + !TextUtils.isEmpty(mToken));
        // The cast requires the app's Application object to be a SwiftLiveApplication, which
        // supplies the DAO session.
        DaoSession daoSession = ((SwiftLiveApplication) mActivity.getApplication()).getDaoSession();
        this.chatMessageDao = daoSession.getChatMessageDao();
        initContent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_main_message, container, false);
        ButterKnife.inject(this, mRootView);

        // Only an AppCompatActivity can take the toolbar as its action bar.
        if (mActivity instanceof AppCompatActivity) {
            ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
        }

        mTitle.setText(getResources().getString(R.string.tab_main_message));

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(
                new SimpleDividerItemDecoration(mActivity));
        // The adapter starts with no contacts; only updateContactList fills it.
        mainMessageAdapter = new MainMessageAdapter(mActivity);
        mainMessageAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mainMessageAdapter);

        return mRootView;
    }

    private void initContent() {
        String imUserId = sf.getString("im_user_id", "");
        // For example, an id of 42 gives "42@" followed by Constants.mXMPPServerUrl.
        if (!TextUtils.isEmpty(imUserId)) {
            mMyJID = imUserId + "@" + Constants.mXMPPServerUrl;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.i("MainMessageFragment setUserVisibleHint " + isVisibleToUser);
    }

    private void showEmptyView(boolean show) {
        // Showing sets the icon and text each time; hiding only changes the layout's visibility,
        // and the list's own visibility is never changed here.
        if(show) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_message);
            mEmptyMessageView.setText(R.string.empty_message_list);
        }else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void fetchData() {
        L.i("MainMessageFragment fetchData");
        // The spinner is turned on here and turned off only inside the two request callbacks.
        mSwipeRefreshLayout.setRefreshing(true);

        getMyInfoData();
    }

    private void getMyInfoData() {
        L.i("MainMessageFragment getMyInfoData");
        ClientManager clientManager = ClientManager.getInstance();
        // If there is no client manager or user client, no request is made and neither callback
        // runs.
        if (clientManager != null) {
            Call<UserInfo> call;
            UserClient userClient = clientManager.getUserClient();
            if (userClient != null) {
                call = userClient.getMyInfo(mToken);
                // enqueue runs the request asynchronously; on Android, Retrofit delivers these
                // callbacks on the main thread, so they can touch views directly.
                call.enqueue(new Callback<UserInfo>() {
                    @Override
                    public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                        L.i("MainMessageFragment onResponse.code:" + response.code());
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Only code 200 stores the profile; any other code goes through error
                        // parsing.
                        if (response.code() == 200) {
                            myUserInfo = response.body();

                            updateContactList();
                        } else {
                            try {
                                // The error body is parsed as an ErrorMessage. A null result
                                // returns without rebuilding the list, while a read or parse
                                // exception is caught and the list is still rebuilt below.
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage == null) {
                                    return;
                                }
                                // These three codes are logged and trigger Utils.reLogin; the
                                // toast with the server message is still shown for every parsed
                                // error, these three included.
                                if (errorMessage.getErrorCode() == 100017L ||
                                        errorMessage.getErrorCode() == 100056L ||
                                        errorMessage.getErrorCode() == 100057L) {
                                    L.e("MainMessageFragment errorMessage.getErrorCode() = " + errorMessage.getErrorCode());
                                    Utils.reLogin(mActivity);
                                }
                                Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("MainMessageFragment e:" + e.getMessage());
                            }

                            // The list is rebuilt from stored messages using the previously loaded
                            // profile, so earlier contacts stay visible if any fetch has succeeded
                            // before.
                            updateContactList();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserInfo> call, Throwable t) {
                        L.e("MainMessageFragment onFailure");
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();

                        // A network failure also rebuilds from the database using whatever profile
                        // is held.
                        updateContactList();
                    }
                });
            }
        }
    }

    /**
     * Turns the stored messages that involve mMyJID, newest first, into one contact per chat
     * address. The first message seen for an address, which is its newest, becomes that contact's
     * last message. Example, newest first: A and B from Bob, then C from the user to Alice. A has
     * no previous message and is not the user's, so it adds Bob. B has the same name as A, is not
     * from mMyJID, and is skipped. C has the user's nickname and is from mMyJID, so it adds Alice
     * under C's recipient fields.
     */
    private void updateContactList() {
        // Until a profile is loaded, nothing changes, not even the empty view, because the
        // nickname is what separates the user's own messages from others.
        if (myUserInfo != null) {
            List<ChatContact> chatContacts = new ArrayList<>();
            List<ChatMessage> chatMessages = getChatMessageByJID(mMyJID);
            ChatMessage tmp = null;
            List<ChatContact> tmpContacts = new ArrayList<>();
            if (chatMessages != null) {
                L.i("MainMessageFragment Query size: " + chatMessages.size());

                for (ChatMessage chatMessage : chatMessages) {
                    if (chatMessage != null) {
                        L.i("MainMessageFragment chatMessage name:" + chatMessage.getName() +
                                ", \nfrom:" + chatMessage.getFrom_jid() + ", \nto:" + chatMessage.getTo_jid() +
                                ", \nmessage:" + chatMessage.getMessage());
                    }
                    ChatContact chatContact = new ChatContact();
                    // A message from someone else adds its sender only when its name differs from
                    // the previous row's; a repeat of the same name is skipped unless it comes
                    // from mMyJID.
                    if (tmp != null && chatMessage != null &&
                            !tmp.getName().equals(chatMessage.getName()) && !chatMessage.getName().equals(myUserInfo.getNickname())) {
                        //有两条以上，且不为自己
                        chatContact.setImUserId(chatMessage.getFrom_jid());
                        chatContact.setLastMessage(chatMessage.getMessage());
                        chatContact.setName(chatMessage.getName());
                        chatContact.setAvatar(chatMessage.getAvatar());
                        chatContact.setLevel(chatMessage.getLevel());
                        chatContact.setLastTimestamp(chatMessage.getTimestamp());

                        if (!contactExist(chatContact, tmpContacts)) {
                            tmpContacts.add(chatContact);
                        }
                    } else if (tmp == null && chatMessage != null && !chatMessage.getName().equals(myUserInfo.getNickname())) {
                        //第一条，且不为自己
                        chatContact.setImUserId(chatMessage.getFrom_jid());
                        chatContact.setLastMessage(chatMessage.getMessage());
                        chatContact.setName(chatMessage.getName());
                        chatContact.setAvatar(chatMessage.getAvatar());
                        chatContact.setLevel(chatMessage.getLevel());
                        chatContact.setLastTimestamp(chatMessage.getTimestamp());

                        if (!contactExist(chatContact, tmpContacts)) {
                            tmpContacts.add(chatContact);
                        }
                    } else if (chatMessage != null && chatMessage.getFrom_jid().equals(mMyJID)) {
                        //自己发出去的
                        chatContact.setImUserId(chatMessage.getTo_jid());
                        chatContact.setName(chatMessage.getTo_name());
                        chatContact.setAvatar(chatMessage.getTo_avatar());
                        chatContact.setLevel(chatMessage.getTo_level());
                        chatContact.setLastTimestamp(chatMessage.getTimestamp());
                        chatContact.setLastMessage(chatMessage.getMessage());

                        if (!contactExist(chatContact, tmpContacts)) {
                            tmpContacts.add(chatContact);
                        }
                    }
                    // tmp advances on every row, including null rows and rows that matched no
                    // branch, so each name comparison looks at the row directly before.
                    tmp = chatMessage;
                }

            }

            if (tmpContacts.size() > 0) {
                chatContacts.addAll(tmpContacts);
            }

            // An empty result shows the empty view. Otherwise the adapter gets the new list, and
            // the empty view is hidden once the adapter reports items.
            if (chatContacts.size() > 0) {
                mainMessageAdapter.setChatContactList(chatContacts);

                if (mainMessageAdapter != null && mainMessageAdapter.getItemCount() > 0) {
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }else {
                showEmptyView(true);
            }
        }
    }

    /**
     * Selects messages where the address is either the sender or the recipient, newest timestamp
     * first; that order is what makes the first message kept for each contact its latest one.
     */
    private List<ChatMessage> getChatMessageByJID(String jID) {
        QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();
        qb.where(qb.or(ChatMessageDao.Properties.To_jid.eq(jID), ChatMessageDao.Properties.From_jid.eq(jID)));
        qb.orderDesc(ChatMessageDao.Properties.Timestamp);
        return qb.list();
    }

    /**
     * Matches on ImUserId with equals and skips null entries. Each new contact scans the whole
     * list, so building n contacts takes on the order of n² comparisons.
     */
    private boolean contactExist(ChatContact contact, List<ChatContact> contacts) {
        for (ChatContact tmp : contacts) {
            if (tmp != null && contact != null && tmp.getImUserId().equals(contact.getImUserId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i("MainMessageFragment onActivityCreated");
    }

    @Override
    public void onRefresh() {
        L.i("MainMessageFragment onRefresh");
        // Pull-to-refresh goes through the same fetchData path, so it reloads the profile before
        // rebuilding the list.
        fetchData();
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i("MainMessageFragment onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i("MainMessageFragment onResume");
        // Fetching on every resume also reloads the list when the user comes back from the chat
        // screen.
        fetchData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.i("MainMessageFragment onHiddenChanged: " + hidden);
    }

    @Override
    public void onItemClick(ChatContact itemValue, int resId, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", itemValue);
        bundle.putSerializable("my_user_info", myUserInfo);

        switch (resId) {
            case R.id.item_main_message_layout:
                Intent intent = new Intent(mActivity, ChatActivity.class);
                intent.putExtras(bundle);
                // Started from this fragment, so its result comes back to this fragment's
                // onActivityResult with CHAT_REQUEST_CODE.
                startActivityForResult(intent, ChatActivity.CHAT_REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the chat screen, whatever its resultCode, hides the new message tip when
        // the host is MainActivity.
        if (requestCode == ChatActivity.CHAT_REQUEST_CODE) {
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).showNewMessageTip(false);
            }
        }
    }
}
