/*
 * Builds one DAO per entity in DaoMaster's schema, each with its own copy of the master's config
 * and an identity scope of the requested type. The constructor copies and scopes a config, builds
 * the DAO on it, then registers the DAO under its entity class. Generic session calls such as
 * insert(entity) or load(Class, key) can then find the right DAO. clear() empties all five
 * identity caches together, and the getters hand out the DAOs built in the constructor.
 */
package com.talvotro.welove.album.recommend.dao;

import com.talvotro.welove.timeline.data.dao.TLBasic;
import com.talvotro.welove.timeline.data.dao.TLBasicDao;
import com.talvotro.welove.timeline.data.dao.TLComment;
import com.talvotro.welove.timeline.data.dao.TLFeed;
import com.talvotro.welove.timeline.data.dao.TLUploadFeedQueue;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity of {@link DaoMaster}'s schema, sharing the database and the
 * identity scope of this session.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies, so cached entities and identity scopes never leak between
     * sessions opened from the same DaoMaster.
     */
    private final DaoConfig recommendPhotoDaoConfig;
    private final DaoConfig tLBasicDaoConfig;
    private final DaoConfig tLCommentDaoConfig;
    private final DaoConfig tLFeedDaoConfig;
    private final DaoConfig tLUploadFeedQueueDaoConfig;

    private final RecommendPhotoDao recommendPhotoDao;
    private final TLBasicDao tLBasicDao;
    private final TLCommentDao tLCommentDao;
    private final TLFeedDao tLFeedDao;
    private final TLUploadFeedQueueDao tLUploadFeedQueueDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Map.get returns null for a DAO class that DaoMaster never registered, and clone() would
        // then throw, so the two classes must list the same DAOs; the clone keeps the master's
        // shared config untouched when its identity scope is set.
        recommendPhotoDaoConfig = daoConfigMap.get(RecommendPhotoDao.class).clone();
        recommendPhotoDaoConfig.initIdentityScope(type);

        tLBasicDaoConfig = daoConfigMap.get(TLBasicDao.class).clone();
        tLBasicDaoConfig.initIdentityScope(type);

        tLCommentDaoConfig = daoConfigMap.get(TLCommentDao.class).clone();
        tLCommentDaoConfig.initIdentityScope(type);

        tLFeedDaoConfig = daoConfigMap.get(TLFeedDao.class).clone();
        tLFeedDaoConfig.initIdentityScope(type);

        tLUploadFeedQueueDaoConfig = daoConfigMap.get(TLUploadFeedQueueDao.class).clone();
        tLUploadFeedQueueDaoConfig.initIdentityScope(type);

        recommendPhotoDao = new RecommendPhotoDao(recommendPhotoDaoConfig, this);
        tLBasicDao = new TLBasicDao(tLBasicDaoConfig, this);
        tLCommentDao = new TLCommentDao(tLCommentDaoConfig, this);
        tLFeedDao = new TLFeedDao(tLFeedDaoConfig, this);
        tLUploadFeedQueueDao = new TLUploadFeedQueueDao(tLUploadFeedQueueDaoConfig, this);

        // Registration keys on the entity class, so the generic session methods need the class
        // here to match the one they are handed.
        registerDao(RecommendPhoto.class, recommendPhotoDao);
        registerDao(TLBasic.class, tLBasicDao);
        registerDao(TLComment.class, tLCommentDao);
        registerDao(TLFeed.class, tLFeedDao);
        registerDao(TLUploadFeedQueue.class, tLUploadFeedQueueDao);
    }

    /**
     * After clearing, later loads build fresh entity objects, and objects held from earlier loads
     * no longer track the cache.
     */
    public void clear() {
        recommendPhotoDaoConfig.clearIdentityScope();
        tLBasicDaoConfig.clearIdentityScope();
        tLCommentDaoConfig.clearIdentityScope();
        tLFeedDaoConfig.clearIdentityScope();
        tLUploadFeedQueueDaoConfig.clearIdentityScope();
    }

    public RecommendPhotoDao getRecommendPhotoDao() {
        return recommendPhotoDao;
    }

    public TLBasicDao getTLBasicDao() {
        return tLBasicDao;
    }

    public TLCommentDao getTLCommentDao() {
        return tLCommentDao;
    }

    public TLFeedDao getTLFeedDao() {
        return tLFeedDao;
    }

    public TLUploadFeedQueueDao getTLUploadFeedQueueDao() {
        return tLUploadFeedQueueDao;
    }

}
