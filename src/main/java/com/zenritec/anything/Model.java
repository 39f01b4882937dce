/*
 * Keeps the state of a content feed: a persisted list of content items with a current index, an
 * intro item shown before that list, a pending shared item, and paths taken from the app config.
 * The constructor restores the index and list from AppPrefs, does a one-time reset on first launch
 * in offline mode, and builds the intro item. getCurrentContent and advanceContent drive
 * navigation; advancing records the previous item, trims old items and calls loadMoreContent when
 * few items remain ahead. loadMoreContent fetches pages from ContentListService and keeps the
 * playlist ID and offset in AppPrefs, while preload caches the next few items one after another.
 */
package com.zenritec.anything;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zenritec.anything.config.AppConfig;
import com.zenritec.anything.config.AppConfigService;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.data.ContentList;
import com.zenritec.anything.preferences.AppPrefs;
import com.zenritec.anything.preferences.LikesManager;
import com.zenritec.anything.services.ContentListService;
import com.zenritec.anything.services.ContentService;
import com.jalsator.data.AsyncDataHandler;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class Model {

    //====================================================================================================
    // Members
    //====================================================================================================

    protected static final String TAG = "Model";
    /**
     * Position of the current item in m_contentList.items. It is restored from AppPrefs and saved
     * again after advanceContent and verifyContent. getCurrentContent reads items.get of this
     * value, so it must stay below the list size.
     */
    protected Integer m_contentIndex = 0;
    protected Integer m_preloadIndex = 0;
	protected Boolean m_configComplete = false;
	protected Boolean m_introComplete = false;
    protected Boolean m_showingIntro = false;
    /**
     * True while the item at m_contentIndex was spliced in by insertContent; advanceContent then
     * removes that item instead of moving the index forward.
     */
    protected Boolean m_showingInsertedContent = false;
    protected Boolean m_isOffline = false;
    protected Boolean m_gestureLocked = false;
	/**
	 * False until setAppConfig runs, and hasConfig reports it.
	 */
	protected Boolean m_hasConfig;
    protected Content m_introContent;
    protected ContentList m_contentList;
    /**
     * Pending item that the next getCurrentContent call inserts once the intro is complete; it is
     * cleared there, so it is inserted once.
     */
    protected Content m_sharedContent;
    protected float m_displayWidth;
    protected float m_displayHeight;
    protected String m_introLikeContentURL;
    protected String m_faqPath;
    protected String m_privacyPolicyPath;
    protected String m_termsOfUsePath;
    protected String m_legalPath;
    protected Context m_context;
    protected ContentListService m_contentListService;
    protected ContentService m_contentService;
    protected LikesManager m_likesManager;
    protected AppPrefs m_appPrefs;
    /**
     * preload caches items up to this many places past the current index; for index 4 that is
     * items 5, 6 and 7.
     */
    private static final int PRELOAD_COUNT = 3;
    /**
     * Once advanceContent moves the index past 10, it trims RELOAD_THRESHOLD items from the front
     * of the list.
     */
    private static final int MAX_OLD_ITEMS = 10;
    /**
     * Used twice: as the number of items dropped per trim, and as how many items may remain ahead
     * before checkRemainingContent asks for more.
     */
    private static final int RELOAD_THRESHOLD = 5;
    protected String m_deepLinkPath;
    protected String m_authKey;
    protected String m_contentByIDPath;

    /**
     * Guice sets this by field injection after the constructor has run, so it is not available to
     * the constructor; only cacheFaqAndLegal uses it.
     */
    @Inject protected AppConfigService m_appConfigService;


    //====================================================================================================
    // Constructor
    //====================================================================================================

	public Model( Context p_context, ContentListService p_contentListService, ContentService p_contentService) {
		m_contentListService = p_contentListService;
        m_contentService = p_contentService;
		m_appPrefs = new AppPrefs( p_context );
        m_contentIndex = m_appPrefs.getContentIndex();
        m_contentList = m_appPrefs.getContentList();
        m_likesManager = new LikesManager( p_context );
        m_context = p_context;
        m_hasConfig = false;
        // initializeOfflineMode and createIntroContent use m_appPrefs, m_contentService,
        // m_contentList and m_context, so every field above must be assigned first.
        initializeOfflineMode();
        createIntroContent();
	}


    //====================================================================================================
    // Data Setup
    //====================================================================================================

    protected void createIntroContent() {
        Content intro = new Content();
        intro.contentID = "cfYAVDfCTebK";
        intro.actionWord = "STRETCH";
        intro.contentURL = m_context.getString(R.string.jake_intro);
        intro.contentCardURL = "http://cdn.example/content/intro_card.jpg";
        intro.sponsorFlag = false;
        intro.postLikeAD = false;
        intro.adSlot = false;
        setIntroContent(intro);
        // When the intro is not yet complete and moveIntro returns false, the intro is marked
        // complete, so getCurrentContent goes straight to the list.
        if (!getIntroContentComplete() && !m_contentService.moveIntro(intro.contentURL)) {
            setIntroContentComplete();
        }
    }

    protected void initializeOfflineMode() {
        // One-time reset, guarded by a preference flag: it clears the index, the stored list, the
        // in-memory list and all stored content, then sets the flag so that later launches keep
        // their state.
        if (!m_appPrefs.getOfflineModeInitialized()) {
            m_contentIndex = 0;
            m_preloadIndex = 0;
            m_appPrefs.clearContentList();
            m_contentList.items.clear();
            m_contentService.deleteAllStoredContent(m_context);
            m_appPrefs.setOfflineModeInitialized();
        }
    }

    /**
     * The path setters must run before cacheFaqAndLegal, which reads m_faqPath and m_legalPath.
     * introLikeContentURL must be non-null because setIntroLikeContentURL hashes it.
     */
    public void setAppConfig(AppConfig appConfig) {
        m_hasConfig = true;
        setFaqPath(appConfig.faqPath);
        setLegalPath(appConfig.legalPath);
        setPrivacyPolicyPath(appConfig.privacyPolicyPath);
        setTermsOfUsePath(appConfig.termsOfUsePath);
        setIntroLikeContentURL( appConfig.introLikeContentURL );
        cacheFaqAndLegal();
    }

    protected void cacheFaqAndLegal() {
        //FAQ
        m_appConfigService.loadHTMLContent(m_context, m_faqPath, new AsyncDataHandler() {
            @Override
            public void onSucceeded(Object p_response) {
                super.onSucceeded(p_response);
                // The cast expects loadHTMLContent to deliver the page as a String.
                String cachedPage = (String) p_response;
                m_appPrefs.setCachedFAQPage(cachedPage);
            }
        });
        //Legal
        m_appConfigService.loadHTMLContent(m_context, m_legalPath, new AsyncDataHandler() {
            @Override
            public void onSucceeded(Object p_response) {
                super.onSucceeded(p_response);
                String cachedPage = (String) p_response;
                m_appPrefs.setCachedLegalPage(cachedPage);
            }
        });
    }


    //====================================================================================================
    // Content Getters / Setters
    //====================================================================================================

    public ArrayList<Content> getLikes() {
         return m_likesManager.getLikes();
    }

    public Content getPreviousContent() {
        return m_appPrefs.getPreviousContent();
    }

    /**
     * Has side effects: while the intro is not complete it sets m_showingIntro. Otherwise it
     * splices in a pending shared item, which is also how advanceContent can trigger that
     * insertion.
     */
    public Content getCurrentContent() {
        Content currentContent;
        if (!getIntroContentComplete()) {
            m_showingIntro = true;
            currentContent = m_introContent;
        } else {
            if (m_sharedContent != null) {
                insertContent(m_sharedContent);
                m_sharedContent = null;
            }
            // An empty list, or an index past the end, makes get throw; hasContent reports the
            // empty case.
            currentContent = m_contentList.items.get(m_contentIndex);
        }
        return currentContent;
    }

    public ArrayList<Content> getContentList() {
        // clone gives a shallow copy, so callers can change the returned list without touching the
        // model, but they share the same Content objects.
        return (ArrayList<Content>) m_contentList.items.clone();
    }

    public void setFaqPath(String path){
        m_faqPath = path;
    }

    public String getFaqPath() {
        return m_faqPath;
    }

    public String getCachedFaqPage() {
        return m_appPrefs.getCachedFAQPage();
    }

    public String getCachedLegalPage() {
        return m_appPrefs.getCachedLegalPage();
    }

    public void setPrivacyPolicyPath( String path ){
        m_privacyPolicyPath = path;
    }

    public String getPrivacyPolicyPath() {
        return m_privacyPolicyPath;
    }

    public void setTermsOfUsePath( String path ){
        m_termsOfUsePath = path;
    }

    public String getTermsOfUsePath() {
        return m_termsOfUsePath;
    }

    public void setLegalPath( String path ){
        m_legalPath = path;
    }

    public String getLegalPath() {
        return m_legalPath;
    }

    public Boolean getAcceptedTerms()
    {
        return m_appPrefs.getAcceptedTerms();
    }

    public void setAcceptedTerms( boolean p_value )
    {
        m_appPrefs.setAcceptedTerms( p_value );
    }

    public String getActivityData(String hash)
    {
        return m_appPrefs.getActivityData( hash );
    }

    public void setActivityData(String hash, String data)
    {
        m_appPrefs.setActivityData( hash, data );
    }

	public void setConfigComplete( Boolean complete ) { m_configComplete = complete; }
	public boolean getConfigComplete() { return m_configComplete; }
	public void setIntroComplete( Boolean complete ) { m_introComplete = complete; }

	public boolean getIntroComplete() { return m_introComplete; }

    public float getDisplayWidth() { return m_displayWidth; }

    public void setDisplayWidth(float w) { m_displayWidth = w; }

    public float getDisplayHeight() { return m_displayHeight; }

    public void setDisplayHeight(float h) { m_displayHeight = h; }

    public void setIntroContent(Content content) {
        m_introContent = content;
    }

    public Content getIntroContent() { return m_introContent; }

    public void setIntroLikeContentURL( String url ){
        m_introLikeContentURL = url;
        // Likes are keyed by the decimal string of String.hashCode, the same key that
        // isContentLiked builds for the intro.
        m_likesManager.setIntroLikeContentHash("" + m_introLikeContentURL.hashCode());
    }

    public String getIntroLikeContentURL() {
        return m_introLikeContentURL;
    }

    public Boolean getIntroContentComplete() {
        return m_appPrefs.getIntroContentComplete();
    }

    public void setIntroContentComplete() {
        m_appPrefs.setIntroContentComplete();
    }

    public Boolean getIsOffline() {
        return m_isOffline;
    }

    public void setIsOffline(Boolean isOffline) {
        m_isOffline = isOffline;
        // Going offline restarts from the first item. The reset index is not written to AppPrefs
        // here.
        if (m_isOffline) setIndexToZero();
    }

    public void setPreviousBitmap(Context p_context, Bitmap bitmap) {
        // The old file is deleted before the new name is stored, so at most one previous bitmap is
        // tracked on disk.
        deleteOldBitmap(p_context);
        // A millisecond timestamp keeps successive names distinct.
        String previousBitmapName = "previous_" + new Date().getTime() + ".png";
        // The name is stored before the write is tried, so a failed write still leaves the name in
        // prefs, and getPreviousBitmapPath returns that path anyway.
        m_appPrefs.setPreviousBitmapName(previousBitmapName);
        try {
            File docs = p_context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File bitmapSave = new File(docs, previousBitmapName);
            FileOutputStream outStream = new FileOutputStream(bitmapSave);
            // PNG is lossless, and Android ignores the quality argument for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 20, outStream);
            outStream.close();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void deleteOldBitmap(Context p_context) {
        String previousBitmapName = m_appPrefs.getPreviousBitmapName();
        if (previousBitmapName != null) {
            try {
                File docs = p_context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File bitmapSave = new File(docs, previousBitmapName);
                if (bitmapSave.exists()) bitmapSave.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getPreviousBitmapPath() {
        String previousBitmapName = m_appPrefs.getPreviousBitmapName();
        String path = null;
        if(previousBitmapName != null && !previousBitmapName.equalsIgnoreCase("")) {
            try {
                File docs = m_context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File bitmapSave = new File(docs, previousBitmapName);
                path = "file://" + bitmapSave.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }


    //====================================================================================================
    // Content Loading / Unloading / Navigation Logic
    //====================================================================================================

    public void advanceContent(Context p_context, AsyncDataHandler p_handler) {
        // Three cases: leaving the intro, leaving an inserted item, or a normal step forward. Only
        // the normal step changes and persists the index.
        if (m_showingIntro) {
            m_contentService.deleteStoredContent(m_introContent);
            m_showingIntro = false;
            // The index is left unchanged, so the next current item is the list item that was
            // current before the intro.
            m_appPrefs.setPreviousContent(m_introContent);
        } else {
            if (m_showingInsertedContent){
                // Removing the inserted item shifts the list back, so the same index again points
                // at the item that was current before the insertion.
                m_appPrefs.setPreviousContent(getCurrentContent());
                removeCurrentContent();
                m_showingInsertedContent = false;
            } else {
                m_appPrefs.setPreviousContent(getCurrentContent());
                m_contentIndex ++;
                // This runs before trimming, so it compares the index against the untrimmed list
                // size.
                checkRemainingContent(p_context, p_handler);
                // Worked example: when the index reaches 11, five items are removed from the front
                // and the index becomes 6. The list is then persisted.
                if (m_contentIndex > MAX_OLD_ITEMS) {
                    //drop the oldest items, deleting stored content of those that are not liked
                    for (int i = 0; i < RELOAD_THRESHOLD; i++) {
                        Content item = m_contentList.items.get(0);
                        // Liked items keep their stored content even though they leave the list.
                        if (!isContentLiked(item.contentURL)) {
                            m_contentService.deleteStoredContent(item);
                        }
                        m_contentList.items.remove(0);
                        m_contentIndex--;
                    }
                    m_appPrefs.setContentList(m_contentList);
                }
                m_appPrefs.setContentIndex(m_contentIndex);
            }
        }
    }

    protected void checkRemainingContent(Context p_context, AsyncDataHandler p_handler) {
        // With 20 items, an index of 15 or more starts a load. With fewer than 5 items, every call
        // starts one, and nothing here tracks a load that is already running.
        if (m_contentIndex >= m_contentList.items.size() - RELOAD_THRESHOLD) {
            loadMoreContent(p_context, p_handler);
        }
    }

    public Boolean isContentLiked(String url) {
        String id;
        // The intro's like is keyed by the hash of the config's intro-like URL rather than the
        // intro's own URL. This relies on m_introContent, which the constructor sets.
        if (url.equals(m_introContent.contentURL) && m_introLikeContentURL != null) {
            id = "" + m_introLikeContentURL.hashCode();
        } else {
            id = "" + url.hashCode();
        }
        return m_likesManager.has(id);
    }

    public void insertContent(Content content) {
        if (m_showingInsertedContent){
            removeCurrentContent();
        }
        // advanceContent deletes the intro's stored content, so a re-inserted intro calls
        // moveIntro again.
        if (content.contentURL.equals(m_context.getString(R.string.jake_intro))){
            m_contentService.moveIntro(content.contentURL);
        }
        // Inserting at the current index makes the new item current and pushes the old current
        // item to index + 1. The list is not persisted here.
        m_contentList.items.add( m_contentIndex, content);
        m_showingInsertedContent = true;
    }

    public void loadContentList(Context p_context, AsyncDataHandler p_handler) {
        ContentList contentList = m_appPrefs.getContentList();
        if (contentList.items.size() > 0) {
            addContent(contentList);
            // The stored list is appended, and the handler gets immediate success with no data.
            p_handler.dispatchSuccessAndFinished(null);
        } else {
            loadMoreContent(p_context, p_handler);
        }
    }

    public void setIndexToZero() {
        m_contentIndex = 0;
    }

    public void removeCurrentContent() {
        // intValue selects remove(int), by position; passing the Integer would call remove(Object)
        // and look for an equal element instead.
        m_contentList.items.remove(m_contentIndex.intValue());
        // A null handler means the result of any load started here is reported to no one.
        checkRemainingContent(m_context, null);
    }

    public void verifyLikes(ArrayList<String> ids) {
        m_likesManager.verify(ids);
    }

    public void verifyContent(ArrayList<String> ids) {
        if (ids != null) {
            ArrayList<Content> cullList = new ArrayList<Content>();
            for (Content item : m_contentList.items) {
                // Keeps only items whose ID is in the given list; a null list leaves everything.
                // Each item dropped before the current one moves the index back by one.
                if (!ids.contains(item.contentID)) {
                    cullList.add(item);
                    // indexOf looks in the untouched list because removal waits until after the
                    // loop. Example: index 3 with items 0 and 5 culled gives index 2.
                    if (m_contentList.items.indexOf(item) < m_contentIndex) {
                        m_contentIndex--;
                    }
                }
            }
            // removeAll matches by equals, and the updated list and index are then persisted
            // together.
            m_contentList.items.removeAll(cullList);
            m_appPrefs.setContentList(m_contentList);
            m_appPrefs.setContentIndex(m_contentIndex);
        }
    }


    //====================================================================================================
    // Content Management
    //====================================================================================================

	protected void addContent(ContentList contentList) {
        // The whole list is appended in memory and persisted.
        m_contentList.items.addAll( contentList.items );
		m_appPrefs.setContentList( m_contentList );
	}

    public void preload() {
        preload(m_contentIndex + 1);
    }

    public void preload( final Integer index) {
        // Example: with index 4, preload() caches 5, then 6, then 7, and stops at 8. The bound
        // reads m_contentIndex at each step, so advancing during the chain moves the window.
        if (index <= m_contentIndex + PRELOAD_COUNT && index < m_contentList.items.size()) {
            Content content = m_contentList.items.get(index);
            // The card image is cached whatever the outcome of the content preload.
            m_contentService.cacheBillboardImage(content.contentCardURL);
            m_contentService.preload(content, new AsyncDataHandler() {
                @Override
                public void onSucceeded(Object p_response) {
                    super.onSucceeded(p_response);
                    // Success and failure both continue to the next index, so one failed item does
                    // not stop the chain.
                    preload( index + 1);
                }

                @Override
                public void onFailed(Throwable p_error) {
                    super.onFailed(p_error);
                    preload( index + 1);
                }
            });
        }
    }

    protected void loadMoreContent(Context p_context, final AsyncDataHandler p_handler) {
        // The offset counts how many items have already been fetched from the stored playlist, so
        // each request asks for the next page.
        m_contentListService.load(p_context, m_appPrefs.getPlaylistID(), m_appPrefs.getContentOffset(), new AsyncDataHandler(){
            @Override
            public void onFinished() {
                if (succeeded) {
                    ContentList contentList = (ContentList)data;
                    Integer contentOffset = m_appPrefs.getContentOffset();
                    // Example: an offset of 20 and 10 new items from the same playlist gives 30;
                    // items from a different playlist restart the offset at 10. The playlist ID is
                    // saved afterwards so the next request uses it.
                    if ( m_appPrefs.getPlaylistID().equals(contentList.playlistID) ) {
                        contentOffset += contentList.items.size();
                    } else {
                        contentOffset = contentList.items.size();
                    }
                    m_appPrefs.setContentOffset( contentOffset );
                    addContent( contentList );
                    m_appPrefs.setPlaylistID( contentList.playlistID );
                    // The handler may be null when the call comes from removeCurrentContent.
                    if(p_handler != null){
                        p_handler.dispatchSuccessAndFinished(null);
                    }
                } else {
                    if(p_handler != null){
                        p_handler.dispatchErrorAndFinished(null);
                    }
                }
            }
            @Override
            public void onFailed(Throwable p_error) {
                // A failure is reported to the caller as an error with no data, just like an
                // unsucceeded finish.
                if(p_handler != null){
                    p_handler.dispatchErrorAndFinished(null);
                }
            }
        });
    }


    //====================================================================================================
    // Utility
    //====================================================================================================

    public boolean hasConfig() { return m_hasConfig; }

    /**
     * True when at least one list item exists; the intro is not counted.
     */
    public boolean hasContent() { return m_contentList.items.size() > 0; }

    public void setShowingIntro(boolean showingIntro) { m_showingIntro = showingIntro; }

	public boolean contentZipExists(Content content) { return m_contentService.contentZipExists(content); }

    public Boolean getGestureLocked() { return m_gestureLocked; }

    public void setGestureLocked(Boolean p_gestureLocked) { m_gestureLocked = p_gestureLocked; }

    /**
     * Picked up and cleared by the next getCurrentContent call after the intro is complete.
     */
    public void setSharedContent(Content p_sharedContent) { m_sharedContent = p_sharedContent; }


    //====================================================================================================
    // Share methods
    //====================================================================================================

    public String getDeepLinkPath() { return m_deepLinkPath; }

    /**
     * The deep-link path, auth key and content-by-ID path are only stored and returned here; this
     * class does not use them itself.
     */
    public void setDeepLinkPath(String p_deepLinkPath) { m_deepLinkPath = p_deepLinkPath; }

    public void setAuthKey(String p_authKey){ m_authKey = p_authKey; }

    public void setContentByIDPath(String p_contentByIDPath){ m_contentByIDPath = p_contentByIDPath; }

    public String getAuthKey() { return  m_authKey; }

    public String getContentByIDPath() { return m_contentByIDPath; }

}
