/*
 * Receives downstream push packets for seven command codes from a shared push channel and drops
 * any not addressed to the current user, or, when a pairing is known, not sent by the peer.
 * onPacket routes each accepted packet. Feed and media pushes are written to the chat feed store
 * on a serial background queue, and delete batches mark feeds read on that same queue.
 * Notifications go into the push cache, and status packets pass straight through. A response is
 * sent back and listeners are called only after storage reports success. The constructor registers
 * the handlers; destroy removes them and releases the channel, after which sendResponse logs
 * instead of sending.
 */
package com.talvotro.welove.push.connection;

import com.talvotro.welove.pair.feed.PacketToFeedConverter;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.push.badgedisplay.BadgeNumberExtraProcessor;
import com.talvotro.welove.push.binary.BinaryPushConnection;
import com.talvotro.welove.push.message.FeedPacket;
import com.talvotro.welove.push.message.NotificationBatchPacket;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.push.message.PushBatchPacket;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.ResponsePacket;
import com.talvotro.welove.push.message.StatusPacket;
import com.talvotro.welove.push.message.MediaInfoPacket;
import com.talvotro.welove.push.message.query.ClientMessageQuery;
import com.talvotro.welove.push.message.builder.PushPacketBuilder;
import com.talvotro.welove.push.protocol.PacketListener;
import com.talvotro.welove.push.protocol.PushChannel;
import com.talvotro.welove.push.badgenumber2.PushMessage;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PushDownstreamManager implements PacketListener {

    /**
     * Receives a list of packets; for a batch, the list holds the batch's individual items rather
     * than the batch packet itself.
     */
    public static interface MessageListener {
        void messagesReceived(List<BasePacket> packets);
    }

    /**
     * Listeners keyed by command code, in registration order. Duplicates are allowed, so a
     * listener registered twice is called twice, and each unregister call removes only one
     * occurrence.
     */
    private Map<Short, List<MessageListener>> packetListeners = new HashMap<Short, List<MessageListener>>();
    /**
     * The acquire here is paired with the release in destroy, and connection is null afterwards.
     */
    private PushChannel connection = BinaryPushConnection.acquire();
    private ChatFeedDao pairStore = new ChatFeedDao();
    private BadgeNumberExtraProcessor pushRecordCache = new BadgeNumberExtraProcessor();

    /**
     * Each instance registers itself for all seven codes, so every instance needs a matching
     * destroy call to remove these handlers and release the channel.
     */
    public PushDownstreamManager() {
        // 20994 feed push, 20995 feed notification, 20997 media info notification,
        // 21000 feed push batch, 21001 feed notification batch, 21012 feed status, 21013 message delete batch
        connection.addHandler((short) 20994, this);
        connection.addHandler((short) 20995, this);
        connection.addHandler((short) 20997, this);
        connection.addHandler((short) 21000, this);
        connection.addHandler((short) 21001, this);
        connection.addHandler((short) 21012, this);
        connection.addHandler((short) 21013, this);
    }

    public void destroy() {
        connection.removeHandler((short) 20994, this);
        connection.removeHandler((short) 20995, this);
        connection.removeHandler((short) 20997, this);
        connection.removeHandler((short) 21000, this);
        connection.removeHandler((short) 21001, this);
        connection.removeHandler((short) 21012, this);
        connection.removeHandler((short) 21013, this);
        BinaryPushConnection.release();
        // With connection null, a background task that completes after destroy still dispatches to
        // listeners, but sendResponse logs an error instead of sending.
        connection = null;
    }

    public PushChannel getConnection() {
        return connection;
    }

    /**
     * Batch codes 21000 and 21001 are rejected because their items are dispatched under 20994 and
     * 20995. For example, the items of a 21000 batch reach the listeners registered for 20994.
     */
    public void registerListener(short packetType, MessageListener listener) {
        if (packetType != 20994 && packetType != 20995 && packetType != 20997 && packetType != 21012
                && packetType != 21013) {
            WeloveLog.w("WelovePushConnectionDownstreamManager", "register message listener failed. Invalid packet type: " + packetType);
            return;
        }

        List<MessageListener> listenerList = packetListeners.get(packetType);
        if (listenerList == null) {
            listenerList = new LinkedList<MessageListener>();
            packetListeners.put(packetType, listenerList);
        }
        listenerList.add(listener);
    }

    public void unregisterListener(short packetType, MessageListener listener) {
        List<MessageListener> listenerList = packetListeners.get(packetType);
        if (listenerList != null) {
            // Matches by identity (==), not equals, and stops after the first match.
            for (Iterator<MessageListener> iterator = listenerList.iterator(); iterator.hasNext(); ) {
                MessageListener messageListener = iterator.next();
                if (messageListener == listener) {
                    iterator.remove();
                    break;
                }
            }
            // Removing the empty list keeps the map holding only codes that still have listeners.
            if (listenerList.size() <= 0) {
                packetListeners.remove(packetType);
            }
        }
    }

    /**
     * Every listener receives the same list instance. A throwing listener is logged and the
     * remaining listeners still run.
     */
    private void dispatchMessages(short packetType, List<BasePacket> packets) {
        List<MessageListener> listeners = packetListeners.get(packetType);
        if (listeners != null) {
            for (MessageListener listener : listeners) {
                try {
                    listener.messagesReceived(packets);
                } catch (Throwable e) {
                    WeloveLog.e("WelovePushConnectionDownstreamManager", "message listener exception", e);
                }
            }
        }
    }

    @Override
    public void onPacket(BasePacket packet) {
        // A packet that fails validation gets no response and reaches no listener.
        if (!validatePacket(packet)) {
            return;
        }
        // The casts in the handlers rely on each command code arriving as its matching packet
        // class.
        if (packet.getCommand() == 20994 || packet.getCommand() == 20997 || packet.getCommand() == 21000) {
            saveAndAcknowledge(packet);
        } else if (packet.getCommand() == 21013) {
            handleBatchDelete((ClientMessageQuery) packet);
        } else if (packet.getCommand() == 20995 || packet.getCommand() == 21001) {
            handleUpload(packet);
        } else if (packet.getCommand() == 21012) {
            // Status packets are neither stored nor acknowledged; they are only wrapped in a
            // one-element list for the 21012 listeners.
            List<BasePacket> packets = new ArrayList<BasePacket>(1);
            packets.add(packet);
            dispatchMessages((short) 21012, packets);
        }
    }

    /**
     * Flattens the packet into single messages: the packet itself for 20994 or 20997, or each item
     * for 21000. An empty batch schedules nothing, so no response is ever sent for it.
     */
    private void saveAndAcknowledge(final BasePacket packet) {
        List<BasePacket> messages = null;
        if (packet.getCommand() == 20994 || packet.getCommand() == 20997) {
            messages = new LinkedList<BasePacket>();
            messages.add(packet);
        } else if (packet.getCommand() == 21000) {
            PushBatchPacket batchPushPacket = (PushBatchPacket) packet;
            messages = new LinkedList<BasePacket>();
            for (int i = 0; i < batchPushPacket.getItemCount(); ++i) {
                messages.add(batchPushPacket.getItem(i));
            }
        }
        final List<BasePacket> finalMessages = messages;
        // User and space ids are read when the packet arrives, so the later PushMessage uses these
        // values even if they change while the task runs.
        final long uid = UserSpaceData.getInstance().getCurUserId();
        final long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();

        if (messages != null && messages.size() > 0) {
            // Uses the same scheduler key as handleBatchDelete, so feed inserts and mark-read
            // updates run one after another in the order they were submitted.
            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<Boolean>() {
                @Override
                protected Boolean doAsync() {
                    List<PairOrder> pairOrders = new ArrayList<PairOrder>(finalMessages.size());
                    for (BasePacket packet : finalMessages) {
                        // A packet that converts to null produces no order. It stays in
                        // finalMessages until the filter below, where it is kept only if some
                        // stored order has the same fid.
                        PairOrder order = PacketToFeedConverter.convertPacket(packet);
                        if (order != null) {
                            pairOrders.add(order);
                        }
                    }

                    // A null result counts as failure: the task returns false, and no response or
                    // dispatch follows.
                    List<PairOrder> resultList = pairStore.insertChatFeeds(pairOrders);
                    if (resultList != null) {
                        // keep only the packets whose feed was actually stored
                        for (Iterator<BasePacket> iterator = finalMessages.iterator(); iterator.hasNext(); ) {
                            BasePacket currentPacket = iterator.next();
                            // fid stays 0 for items that are neither 20994 nor 20997, so such an
                            // item survives only if a stored order has fid 0.
                            long fid = 0;
                            if (currentPacket.getCommand() == 20994) {
                                fid = ((FeedPacket) currentPacket).getFeedId();
                            } else if (currentPacket.getCommand() == 20997) {
                                fid = ((MediaInfoPacket) currentPacket).getFeedId();
                            }

                            boolean found = false;
                            // Linear scan of the stored orders for each packet.
                            for (PairOrder order : resultList) {
                                if (order.getFid() == fid) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                iterator.remove();
                            }
                        }

                        // Returns true even when every packet was filtered out. In that case the
                        // response is still sent, but the size check below skips the cache update
                        // and dispatch. For example, if a batch of 3 has 2 feeds stored, one
                        // response goes out for the batch, the count is 2, and listeners receive 2
                        // packets.
                        return true;
                    }

                    return false;
                }

                @Override
                protected void onCompletedOnMainThread(Boolean aBoolean) {
                    onFeedsSaved(aBoolean);
                }

                private void onFeedsSaved(Boolean result) {
                    if (Boolean.TRUE.equals(result)) {
                        // The response goes to the original packet, so a 21000 batch is
                        // acknowledged once as a whole.
                        sendResponse(packet);
                        if (finalMessages != null && finalMessages.size() > 0) {
                            // Type 0 and flags 1 describe the cached entry to delete. The badge
                            // handler runs and listeners are called only if the delete reports
                            // true.
                            final PushMessage pushMessage = new PushMessage();
                            pushMessage.setType(0);
                            pushMessage.setLoveSpaceId(loveSpaceId);
                            pushMessage.setUserId(uid);
                            pushMessage.setCount(finalMessages.size());
                            pushMessage.setFlags(1);
                            PushCache.getInstance().deleteMessage(pushMessage, new ResultCallback<Boolean>() {
                                @Override
                                public void returnResult(Boolean result) {
                                    if (Boolean.TRUE.equals(result)) {
                                        pushRecordCache.handlePushMessage(pushMessage);
                                        short packetType = packet.getCommand();
                                        // batch items are dispatched as single feed pushes
                                        if (packet.getCommand() == 21000) {
                                            packetType = 20994;
                                        }
                                        PushDownstreamManager.this.dispatchMessages(packetType, finalMessages);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * A null or empty client id list does nothing, and no response is sent.
     */
    private void handleBatchDelete(final ClientMessageQuery packet) {
        if (packet.getClientIds() != null && packet.getClientIds().size() > 0) {
            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<Boolean>() {
                @Override
                protected Boolean doAsync() {
                    // The recipient id has already been checked by validatePacket to equal the
                    // current user.
                    return pairStore.markChatFeedToRead(packet.getTo(), packet.getClientIds());
                }

                @Override
                protected void onCompletedOnMainThread(Boolean aBoolean) {
                    onMarked(aBoolean);
                }

                private void onMarked(Boolean result) {
                    if (Boolean.TRUE.equals(result)) {
                        sendResponse(packet);

                        List<BasePacket> packets = new ArrayList<BasePacket>(1);
                        packets.add(packet);
                        // Listeners are called only after the mark-read succeeds, under code
                        // 21013.
                        dispatchMessages((short) 21013, packets);
                    }
                }
            });
        }
    }

    /**
     * Stores each notification in the push cache with its own callback rather than on the serial
     * queue. The response and dispatch happen only once the count of successful inserts equals the
     * number of notifications.
     */
    private void handleUpload(final BasePacket packet) {
        final List<BasePacket> packets = new ArrayList<BasePacket>();
        if (packet.getCommand() == 20995) {
            packets.add(packet);
        } else if (packet.getCommand() == 21001) {
            NotificationBatchPacket batchPushPacket = (NotificationBatchPacket) packet;
            for (int i = 0; i < batchPushPacket.getItemCount(); ++i) {
                packets.add(batchPushPacket.getItem(i));
            }
        }

        final long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        // Shared by all the insert callbacks to count successes. If any insert fails, the count
        // never reaches packets.size(), so nothing is handled, acknowledged or dispatched. For
        // example, a batch of 3 with one failed insert stops at 2. An empty batch also never
        // responds.
        final List<PushMessage> saved = new ArrayList<PushMessage>(packets.size());
        for (BasePacket packetItem : packets) {
            // Assumes every item of a 21001 batch is a NotificationPacket.
            NotificationPacket notification = (NotificationPacket) packetItem;
            final PushMessage message = new PushMessage();
            message.setCategory(1);
            message.setSourceType(notification.getType());
            message.setSubType(notification.getSubType());
            message.setLoveSpaceId(loveSpaceId);
            // Uses the recipient from the packet, which validation has already matched to the
            // current user id.
            message.setUserId(notification.getToUser());
            message.setCount(notification.getCount());
            message.setStatus(notification.getExtension());
            message.setFlags(notification.getFlagBits());
            PushCache.getInstance().insertMessage(message, new ResultCallback<Boolean>() {
                @Override
                public void returnResult(Boolean result) {
                    if (Boolean.TRUE.equals(result)) {
                        saved.add(message);
                        // respond and dispatch once every notification has been stored
                        if (saved.size() == packets.size()) {
                            for (PushMessage pushMessage : saved) {
                                pushRecordCache.handlePushMessage(pushMessage);
                            }
                            sendResponse(packet);
                            // Both single and batch notifications are dispatched under 20995, with
                            // the items list for a batch.
                            PushDownstreamManager.this.dispatchMessages((short) 20995, packets);
                        }
                    }
                }
            });
        }
    }

    /**
     * Every accepted packet must be addressed to the current user. The sender must also equal the
     * peer, except for notifications (20995, 21001), which skip that check, and for an
     * inconsistent pairing state, where it is skipped too. Unknown codes are rejected.
     */
    private boolean validatePacket(BasePacket packet) {
        long from = 0;
        long to = 0;

        long localUid = UserSpaceData.getInstance().getCurUserId();
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        long peerUid = UserSpaceData.getInstance().getPeerUserId();
        // either paired (space and peer known) or single (neither known)
        boolean consistent = (loveSpaceId != 0 && peerUid != 0) || (loveSpaceId == 0 && peerUid == 0);

        boolean ok = false;
        switch (packet.getCommand()) {
            case 20994: {
                FeedPacket push = (FeedPacket) packet;
                from = push.getFromUser();
                to = push.getToUser();
                ok = (to == localUid) && (!consistent || from == peerUid);
                break;
            }
            case 20995: {
                NotificationPacket notification = (NotificationPacket) packet;
                from = notification.getFromUser();
                to = notification.getToUser();
                ok = (to == localUid);
                break;
            }
            case 20997: {
                MediaInfoPacket info = (MediaInfoPacket) packet;
                from = info.getFromUser();
                to = info.getToUser();
                ok = (to == localUid) && (!consistent || from == peerUid);
                break;
            }
            case 21000: {
                PushBatchPacket push = (PushBatchPacket) packet;
                from = push.getFromUser();
                to = push.getToUser();
                ok = (to == localUid) && (!consistent || from == peerUid);
                break;
            }
            case 21001: {
                NotificationBatchPacket notification = (NotificationBatchPacket) packet;
                from = notification.getFromUser();
                to = notification.getToUser();
                ok = (to == localUid);
                break;
            }
            case 21012: {
                StatusPacket status = (StatusPacket) packet;
                from = status.getFromUser();
                to = status.getToUser();
                ok = (to == localUid) && (!consistent || from == peerUid);
                break;
            }
            case 21013: {
                ClientMessageQuery query = (ClientMessageQuery) packet;
                from = query.getFrom();
                to = query.getTo();
                ok = (to == localUid) && (!consistent || from == peerUid);
                break;
            }
            default:
                break;
        }

        // This trace is logged for every packet received while the state is inconsistent,
        // including packets that pass validation.
        if (!consistent) {
            RemoteLog.traceCritical(("unexpected from-validation case! packetType: 0x" + Integer.toHexString(packet.getCommand())) + ", from: " + from + ", to: " + to +
                            ", while local userId: " + localUid + ", peerId: " + peerUid + ", loveSpaceId: " + loveSpaceId
                    , false, true);
        }

        // A rejection is written both to the local log and as a critical remote trace.
        if (!ok) {
            String msg = ("received packet validation failed. packetType: 0x" + Integer.toHexString(packet.getCommand())) + ", from: " + from + ", to: " + to +
                    ", while local userId: " + localUid + ", peerId: " + peerUid + ", loveSpaceId: " + loveSpaceId;
            WeloveLog.w("WelovePushConnectionDownstreamManager", msg);
            RemoteLog.traceCritical(msg, false, true);
        }

        return ok;
    }

    /**
     * The builder derives the response from the packet. A null response, or a connection already
     * cleared by destroy, is logged as an error and nothing is sent.
     */
    private void sendResponse(BasePacket packet) {
        ResponsePacket response = PushPacketBuilder.buildPushMessage(packet);
        if (response != null && connection != null) {
            connection.send(response);
        } else {
            WeloveLog.e("WelovePushConnectionDownstreamManager", "no PacketResponse for packet type: " + packet.getCommand());
        }
    }
}
