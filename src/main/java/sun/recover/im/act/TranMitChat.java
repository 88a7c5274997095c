/*
 * Lets the user pick a destination for forwarding chat records or shared content: a recent
 * conversation, or a user found by search. onCreate first reads the records from the intent and
 * the share entity held in AppComConfig. It then builds the views and starts background loads of
 * recent chats and shared file paths, and finally creates the two adapters. Both lists are filled
 * on the main thread and back those adapters. Tapping a row builds a CommonSelectorItemBean and
 * passes it to sendMsg, which shows a confirmation dialog and sends the messages once the user
 * confirms.
 */
package sun.recover.im.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chs.filepicker.filepicker.adapter.BaseRecycleAdapter;
import com.chs.filepicker.filepicker.adapter.BaseViewHolder;
import com.transsion.imwav.R;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sun.recover.bean.TSShareEntity;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.AppComConfig;
import sun.recover.module.BaseStack;
import sun.recover.module.commonselector.CommonSelectorItemBean;
import sun.recover.utils.DialogHandler;
import sun.recover.utils.FileUtil;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.KeyboardUtils;
import sun.recover.utils.SearchUserUtils;
import sun.recover.utils.groupavatar.GroupAvatarLoader;
import sun.recover.widget.SearchFragmentLayout;
import sun.subaux.glide.MyGlide;
import sun.subaux.im.login.ServerTxMsg;

public class TranMitChat extends BaseActivity {
    private RecyclerView recentChatRv;
    private RecyclerView searchUserRv;
    private BaseRecycleAdapter recentChatAdapter;
    private BaseRecycleAdapter searchAdapter;
    private TextView tvChoose;
    SearchFragmentLayout searchFragmentLayout;
    /**
     * Backing list of searchAdapter; it is cleared and refilled on the main thread each time a
     * search result arrives.
     */
    private List<User> searchUsersList = new ArrayList<>();
    /**
     * Backing list of recentChatAdapter; loadData replaces its contents, and both click handlers
     * bounds-check against it.
     */
    private List<ChatMsg> recentChatList = new ArrayList<>();
    /**
     * Chat records to forward, read from the intent; it is null when the screen was opened for a
     * share rather than a forward.
     */
    private ArrayList<ChatRecord> parcelable;
    /**
     * Stays null when the share entity has no files; otherwise it is empty until the io task in
     * loadShareFile posts its resolved files.
     */
    private List<File> shareFiles;
    private TSShareEntity shareEntity;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept apart from the composite so that starting a new search can dispose only the previous
     * search.
     */
    private Disposable searchDisposable;

    /**
     * Uses the stack's current activity as both the Intent context and the launcher; the list goes
     * under the class simple name, the same key initData reads back.
     */
    public static void startTramitUser(ArrayList list) {
        Intent intent = new Intent(BaseStack.newIntance().currentActivity(), TranMitChat.class);
        intent.putParcelableArrayListExtra(TranMitChat.class.getSimpleName(), list);
        BaseStack.newIntance().currentActivity().startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancels the recent-chat and file-path loads so their main-thread callbacks do not touch
        // views or lists after destroy.
        disposables.clear();
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (recentChatList != null) {
            recentChatList.clear();
        }
        if (searchUsersList != null) {
            searchUsersList.clear();
        }
        // Clears the global share entity so a later opening of this screen does not pick up the
        // same share again.
        AppComConfig.get().setShareEntity(null);
        super.onDestroy();
    }

    public void initTop() {
        setHeadTitle(getResourceString(R.string.string_select_send_obj));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tranmituser);
        // initData must run before initView, because loadShareFile inside initView reads
        // shareEntity.
        initData();
        initView();
        initAdapter();
    }

    private void initData() {
        parcelable = getIntent().getParcelableArrayListExtra(TranMitChat.class.getSimpleName());
        shareEntity = AppComConfig.get().getShareEntity();
    }

    private void initView() {
        recentChatRv = findViewById(R.id.tran_mit_recent_chat_rv);
        searchUserRv = findViewById(R.id.tran_mit_search_rv);

        recentChatRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        searchUserRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recentChatRv.setOnTouchListener((v, event) -> {
            KeyboardUtils.closeSoftKeyboard(searchUserRv);
            return false;
        });
        initTop();
        initSearFragment();
        // loadData runs before initAdapter creates recentChatAdapter. Its result is posted to the
        // main thread, so onSuccess cannot run until onCreate has returned and the adapter exists.
        loadData();
        loadShareFile();
    }

    private void initAdapter() {
        (recentChatAdapter = new BaseRecycleAdapter<ChatMsg>(R.layout.tran_mit_item, recentChatList) {
            @Override
            public void onCoverViewHolder(BaseViewHolder holder, ChatMsg item) {
                ImageView tran_mit_recent_item_icon = (ImageView) holder.getView(R.id.tran_mit_recent_item_icon);
                TextView tran_mit_recent_item_title = (TextView) holder.getView(R.id.tran_mit_recent_item_title);
                String name = item.getName();
                String headUrl = item.getHeadUrl();
                // Source type 1 is resolved through GroupDBHelper and type 0 through UserDBHelper.
                // For any other type, the stored name is shown and the icon is left unchanged.
                if (item.getSourceType() == 1) {
                    Group dbBeanGroup = GroupDBHelper.me().getDbBeanGroup(item.getSendId());
                    if (dbBeanGroup != null) {
                        name = dbBeanGroup.getName();
                        GroupAvatarLoader.getInstance().displayGroupAvatar(dbBeanGroup, tran_mit_recent_item_icon);
                    } else {
                        MyGlide.displayAvatarImage(TranMitChat.this, tran_mit_recent_item_icon, headUrl);
                    }
                    // For a group whose database row is missing, the stored avatar is loaded so a
                    // recycled row does not keep a previous item's image.
                    tran_mit_recent_item_title.setText(name);
                } else if (item.getSourceType() == 0) {
                    // The user's current database name and avatar replace the values stored on the
                    // message; when the user row is missing, the stored values are kept.
                    User uSer = UserDBHelper.me().getUSer(item.getSendId());
                    if (uSer != null) {
                        name = GlobalUtils.buildName(uSer);
                        headUrl = uSer.getAvatar();

                    }
                    MyGlide.displayAvatarImage(TranMitChat.this, tran_mit_recent_item_icon, headUrl);
                }
                tran_mit_recent_item_title.setText(name);
            }
        }).setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                KeyboardUtils.closeSoftKeyboard(recentChatRv);
                // Guards against a position that is no longer valid because the list was replaced
                // after the tap was dispatched.
                if (!recentChatList.isEmpty() && recentChatList.size() > position) {
                    ChatMsg chatMsg = recentChatList.get(position);
                    String name = chatMsg.getName();
                    String headUrl = chatMsg.getHeadUrl();
                    // Only one-to-one chats get a fresh name and avatar here; group chats keep the
                    // name and avatar stored on the message.
                    if (chatMsg.getSourceType() == 0) {
                        User uSer = UserDBHelper.me().getUSer(chatMsg.getSendId());
                        if (uSer != null) {
                            name = GlobalUtils.buildName(uSer);
                            headUrl = uSer.getAvatar();
                        }
                    }

                    CommonSelectorItemBean commonSelectorItemBean = new CommonSelectorItemBean();
                    commonSelectorItemBean.id = chatMsg.getSendId();
                    commonSelectorItemBean.type = chatMsg.getSourceType();
                    commonSelectorItemBean.name = name;
                    commonSelectorItemBean.avatar = headUrl;
                    sendMsg(commonSelectorItemBean);
                }
            }

            @Override
            public void onLongClick(int position) {
            }
        });
        recentChatRv.setAdapter(recentChatAdapter);


        (searchAdapter = new BaseRecycleAdapter<User>(R.layout.contact_list_item, searchUsersList) {
            @Override
            public void onCoverViewHolder(BaseViewHolder holder, User item) {
                holder.setText(R.id.nameTv, GlobalUtils.buildName(item));
                holder.setText(R.id.tagTv, item.getDepartmentName());
                holder.setImageByUrlRound(R.id.imgview, item.getAvatar(), AppComConfig.get().getCommonImgRound());
            }
        }).setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                KeyboardUtils.closeSoftKeyboard(searchUserRv);
                if (!searchUsersList.isEmpty() && searchUsersList.size() > position) {
                    User uSer = searchUsersList.get(position);
                    CommonSelectorItemBean commonSelectorItemBean = new CommonSelectorItemBean();
                    commonSelectorItemBean.id = uSer.getUserId();
                    // Search results are always users, so the type is fixed to 0, the same value
                    // the recent list uses for user chats.
                    commonSelectorItemBean.type = 0;
                    commonSelectorItemBean.name = GlobalUtils.buildName(uSer);
                    commonSelectorItemBean.avatar = uSer.getAvatar();
                    sendMsg(commonSelectorItemBean);
                }
            }

            @Override
            public void onLongClick(int position) {
            }
        });
        searchUserRv.setAdapter(searchAdapter);
    }


    public void initSearFragment() {
        searchFragmentLayout = findViewById(R.id.tran_mit_search_fragment);
        searchFragmentLayout.setTitle(getString(R.string.search_fchengyuan));
        searchFragmentLayout.setSearchCallback(new SearchFragmentLayout.SearchCallback() {
            @Override
            public void searchCallBack(String search) {
                // An empty query only hides the result list. A search already in flight is still
                // filtered by the input check in onSuccess.
                if (!TextUtils.isEmpty(search)) {
                    searchWord(search);
                } else {
                    searchUserRv.setVisibility(View.GONE);
                }
            }

        });
    }


    private void searchWord(String trimSearch) {
        Single.create((SingleOnSubscribe<List<User>>) emitter -> {
            List<User> uSers = SearchUserUtils.searchUserByWords(trimSearch);
            emitter.onSuccess(uSers);
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the previous subscription means only the newest query can
                        // deliver. For example, typing "ab" and then "abc" drops the "ab" result
                        // if it has not yet arrived.
                        if (searchDisposable != null) {
                            searchDisposable.dispose();
                        }
                        searchDisposable = d;
                    }

                    @Override
                    public void onSuccess(List<User> users) {
                        searchUsersList.clear();
                        // The input is checked again because the user may have cleared the box
                        // while the query ran on the io thread. A late result would otherwise
                        // reopen the list under an empty search field.
                        if (users != null && !users.isEmpty() && !TextUtils.isEmpty(searchFragmentLayout.getInputValue())) {
                            searchUsersList.addAll(users);
                            searchUserRv.setVisibility(View.VISIBLE);
                            searchAdapter.notifyDataSetChanged();
                        } else {
                            searchUserRv.setVisibility(View.GONE);
                            KeyboardUtils.closeSoftKeyboard(searchUserRv);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    public void loadData() {
        Single.create((SingleOnSubscribe<List<ChatMsg>>) emitter -> {
            List<ChatMsg> chatMsgs = ChatMsgDBHelper.me().queryRecentMsgChat();
            emitter.onSuccess(chatMsgs);
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ChatMsg>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<ChatMsg> chatMsgs) {
                        // Clearing before the null or empty check, and notifying in every case,
                        // removes stale rows even when the query returns nothing.
                        recentChatList.clear();
                        if (chatMsgs != null && !chatMsgs.isEmpty()) {
                            recentChatList.addAll(chatMsgs);
                        }
                        recentChatAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    public void loadShareFile() {
        // The file task only starts when the share has at least one file URI, so shareFiles keeps
        // its null value otherwise.
        if (shareEntity != null && shareEntity.getFiles() != null && !shareEntity.getFiles().isEmpty()) {
            shareFiles = new ArrayList<>();
            Single.create((SingleOnSubscribe<List<File>>) emitter -> {

                // Paths are collected on an io thread and added to shareFiles on the main thread
                // once all are resolved. URIs that resolve to no path are skipped.
                List<File> files = new ArrayList<>();
                for (Uri url : shareEntity.getFiles()) {
                    // Runs on an io thread; `this` is the activity, used as the context for
                    // resolving the content URI.
                    String pathFromUri = FileUtil.getPathFromUri(this, url);
                    if (!TextUtils.isEmpty(pathFromUri)) {
                        files.add(new File(pathFromUri));

                    }
                }
                emitter.onSuccess(files);
            }).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<File>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onSuccess(List<File> files) {
                            shareFiles.addAll(files);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }


    private void sendMsg(CommonSelectorItemBean itemBean) {
        // The dialog receives an empty string as share text when there is no share entity. It may
        // receive a null or still-empty shareFiles if the path task has not finished.
        DialogHandler.me().showTransmitShareDialog(this, itemBean, parcelable, shareEntity != null ? shareEntity.getContent() : "", shareFiles, new DialogHandler.OnSendListener() {
            @Override
            public void onSend(int type, String leaveword) {

                // Forwarded records take priority: share files and text are sent only when there
                // are no records. itemBean.id must parse as a long, or NumberFormatException is
                // thrown before anything is sent.
                if (parcelable != null && parcelable.size() > 0) {
                    ServerTxMsg.sendChatMsgFromChatRecords(parcelable, Long.parseLong(itemBean.id), itemBean.type);
                } else if (shareEntity != null) {
                    if (shareFiles != null && !shareFiles.isEmpty()) {
                        ServerTxMsg.sendFileMsgFromFile(shareFiles, Long.valueOf(itemBean.id), itemBean.type);
                    }
                    if (!TextUtils.isEmpty(shareEntity.getContent())) {
                        ServerTxMsg.sendTextMsg(shareEntity.getContent(), Long.parseLong(itemBean.id), itemBean.type);
                    }
                }
                // The optional leave-word text from the dialog is sent after the main payload, so
                // it follows the forwarded or shared content.
                if (!TextUtils.isEmpty(leaveword)) {
                    ServerTxMsg.sendTextMsg(leaveword, Long.parseLong(itemBean.id), itemBean.type);
                }
                // A share that had text or resolved files ends in the success dialog; a forward,
                // or a share with nothing sent, just closes the screen. For example, a text-only
                // share shows the dialog, while forwarding two records with no share entity calls
                // finish.
                if (shareEntity != null) {
                    if (!TextUtils.isEmpty(shareEntity.getContent())) {
                        showTramSuccessDialog();
                    } else if (shareFiles != null && !shareFiles.isEmpty()) {
                        showTramSuccessDialog();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    private void showTramSuccessDialog() {
        // The entity is cleared before the dialog is shown, so it is gone even if the activity is
        // not destroyed right away.
        AppComConfig.get().setShareEntity(null);
        DialogHandler.me().showShareSuccess(this);
    }
}
