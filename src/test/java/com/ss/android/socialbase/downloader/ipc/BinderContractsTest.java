/*
 * Exercises the download engine's Binder interfaces within one process under Robolectric, calling
 * each one through its proxy. remote wraps a stub in a forwarding binder, so a call on the proxy
 * writes its arguments into a Parcel and the stub's transact reads them back. Every value checked
 * has therefore made a full parcel round trip. The tests check that a DownloadInfo and its header
 * list survive marshalling field by field, that nested interfaces come back working or as null,
 * and that callback arguments, null ones included, arrive in order.
 */
package com.ss.android.socialbase.downloader.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.constants.ConnectState;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.info.DownloadService;
import com.ss.android.socialbase.downloader.info.HttpHeader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Binder contracts of the download engine, called through their proxies as another process calls them. */
@RunWith(RobolectricTestRunner.class)
public class BinderContractsTest {
    /**
     * Collects the callback's arguments in arrival order, three per notifyChange call, so indices
     * 0 to 2 belong to the first call and 3 to 5 to the second.
     */
    private final List<Object> received = new ArrayList<>();

    // A binder in front of a stub that hides its local interface, so asInterface hands out the proxy.
    private static IBinder remote(final Binder stub) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Going through the stub's public transact lets Binder dispatch to the stub's own
                // onTransact, which fills the reply parcel the proxy then reads.
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * Gives each field the first test asserts its own value: id 42, status 4, 1000 of 5000 bytes,
     * 3 chunks, 3 retries. A field dropped or swapped in marshalling then shows as a mismatch. The
     * builder's argument comes back as the task key and setUrl as the url, as the assertions show.
     */
    private static DownloadInfo task() {
        List<HttpHeader> headers = new ArrayList<>();
        // The single header is checked at index 0 of getSegments after the round trip.
        headers.add(new HttpHeader("Referer", "app"));
        DownloadInfo info = new DownloadInfo.Builder("http://127.0.0.1/app.apk").setUrl("app.apk")
                .setSavePath("/sdcard/dl").setSegments(headers).setMaxRetry(3).build();
        info.setDownloadId(42);
        info.setStatusCode(4);
        info.setDownloadedBytes(1000);
        info.setTotalBytes(5000);
        info.setETag("etag-1");
        info.setChunkCount(3);
        info.setConnectState(ConnectState.WAITING);
        return info;
    }

    @Test
    public void theServiceHandsOutTheTaskThroughItsProxy() throws Exception {
        final DownloadInfo info = task();
        // Returns id + 1, so getCount(7) through the proxy must give 8; this interface travels
        // inside the reply parcel of getChunkInfo.
        final IRemoteCounter.Stub counter = new IRemoteCounter.Stub() {
            @Override
            public int getCount(long id) {
                return (int) id + 1;
            }
        };
        // Only getTaskInfo and getChunkInfo return values; the null getters check that an absent
        // interface is read back as null, and the test asserts two of them.
        DownloadService.Stub service = new DownloadService.Stub() {
            public DownloadInfo getTaskInfo() { return info; }
            public IRemoteCounter getChunkInfo() { return counter; }
            public ChunkOffsetProvider getRangeProvider() { return null; }
            public IRemoteCallback getErrorSink() { return null; }
            public IRemoteChecker getRecordStore() { return null; }
            public IDownloadTaskControl getStreamHolder() { return null; }
            public IDownloadTaskControl getStreamFactory() { return null; }
            public IDownloadTaskControl getStreamReader() { return null; }
        };
        DownloadService proxy = DownloadService.Stub.asInterface(remote(service));
        // Had the wrapper exposed the local interface, asInterface would have returned the service
        // itself.
        assertNotSame(service, proxy);

        DownloadInfo copy = proxy.getTaskInfo();
        // The copy is a new object read from the reply, so identity differs while each field below
        // must match.
        assertNotSame(info, copy);
        assertEquals(42, copy.getDownloadId());
        assertEquals("http://127.0.0.1/app.apk", copy.getTaskKey());
        assertEquals("app.apk", copy.getUrl());
        assertEquals("/sdcard/dl", copy.getSavePath());
        assertEquals(4, copy.getStatus());
        assertEquals(1000, copy.getDownloadedBytes());
        assertEquals(5000, copy.getTotalBytes());
        assertEquals("etag-1", copy.getETag());
        assertEquals(3, copy.getChunkCount());
        assertEquals(3, copy.getMaxRetry());
        assertEquals(ConnectState.WAITING, copy.getConnectState());
        assertEquals("Referer", copy.getSegments().get(0).getName());
        assertEquals("app", copy.getSegments().get(0).getValue());

        // The nested counter answers through the proxy: 7 + 1 = 8.
        assertEquals(8, proxy.getChunkInfo().getCount(7));
        assertNull(proxy.getRangeProvider());
        assertNull(proxy.getStreamHolder());
    }

    @Test
    public void theCallbacksReadTheirArgumentsInTheOrderTheProxyWritesThem() throws Exception {
        // Returns taskId * 1000 + chunkIndex, so (3, 2) gives 3002 while swapped arguments would
        // give 2003; this catches the two ints being read in the wrong order.
        ChunkOffsetProvider offsets = ChunkOffsetProvider.Stub.asInterface(remote(new ChunkOffsetProvider.Stub() {
            @Override
            public long getChunkOffset(int taskId, int chunkIndex) {
                return taskId * 1000L + chunkIndex;
            }
        }));
        assertEquals(3002L, offsets.getChunkOffset(3, 2));

        // Doubling 5L gives 10, which checks a long argument and an int reply across the parcel.
        IRemoteCounter counter = IRemoteCounter.Stub.asInterface(remote(new IRemoteCounter.Stub() {
            @Override
            public int getCount(long id) {
                return (int) (id * 2);
            }
        }));
        assertEquals(10, counter.getCount(5L));

        IRemoteCallback callback = IRemoteCallback.Stub.asInterface(remote(new IRemoteCallback.Stub() {
            @Override
            public void notifyChange(DownloadInfo info, DownloadException e, int eventType) {
                received.add(info);
                received.add(e);
                received.add(eventType);
            }
        }));
        // Both the code and the message are compared after the round trip.
        DownloadException error = new DownloadException(1021, "no temp file");
        callback.notifyChange(task(), error, -1);
        // The all-null call checks that null parcelable arguments come back as null and do not
        // shift the int that follows them.
        callback.notifyChange(null, null, 3);

        assertEquals(42, ((DownloadInfo) received.get(0)).getDownloadId());
        assertEquals(1021, ((DownloadException) received.get(1)).getErrorCode());
        assertEquals(error.getErrorMessage(), ((DownloadException) received.get(1)).getErrorMessage());
        assertEquals(-1, received.get(2));
        assertNull(received.get(3));
        assertNull(received.get(4));
        assertEquals(3, received.get(5));
    }
}
