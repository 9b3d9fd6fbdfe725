/*
 * Starts an IPFS node off the main thread and logs the node's peer ID. doInBackground builds an
 * IPFS instance from the activity's application context, starts it, and runs two requests:
 * "config/show", which is only logged, and "id", whose "ID" field becomes the task result.
 * onPostExecute then logs that result as either the peer ID or an error. The activity is held only
 * through a weak reference, and both stages return early if it is gone or finishing. A background
 * failure reaches the UI stage through the backgroundError flag, not through the result, which is
 * empty in that case.
 */
package com.lannerio.clouddisk.ipfs;

import android.os.AsyncTask;
import android.util.Log;

import com.lannerio.clouddisk.view.MainActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 在异步任务中开启 IPFS 服务器
 */
public final class StartIPFS extends AsyncTask<Void, Void, String>{
    /**
     * Used only by the onPostExecute log lines; the background stage logs under "devlog" instead.
     */
    private final static String TAG = "StartIPFS";
    /**
     * Weak, so a pending task does not keep a destroyed activity alive; get() may return null in
     * either stage, and both stages check for that.
     */
    private WeakReference<MainActivity> activityRef;
    /**
     * Set on the worker thread only in the catch block and read in onPostExecute on the main
     * thread; AsyncTask runs onPostExecute after doInBackground returns, so the read sees the
     * write.
     */
    private boolean backgroundError;

    public StartIPFS(MainActivity activity){
        activityRef = new WeakReference<>(activity);
    }

    String config = "{"+"\n" +
            "	\"API\": {"+"\n" +
            "		\"HTTPHeaders\": {}"+"\n" +
            "	},"+"\n" +
            "	\"Addresses\": {"+"\n" +
            "		\"API\": \"/ip4/127.0.0.1/tcp/5001\","+"\n" +
            "		\"Announce\": [],"+"\n" +
            "		\"Gateway\": \"/ip4/127.0.0.1/tcp/8080\","+"\n" +
            "		\"NoAnnounce\": [],"+"\n" +
            "		\"Swarm\": ["+"\n" +
            "			\"/ip4/0.0.0.0/tcp/4001\","+"\n" +
            "			\"/ip6/::/tcp/4001\","+"\n" +
            "			\"/ip4/0.0.0.0/udp/4001/quic\","+"\n" +
            "			\"/ip6/::/udp/4001/quic\""+"\n" +
            "		]"+"\n" +
            "	},"+"\n" +
            "	\"AutoNAT\": {},"+"\n" +
            "	\"Bootstrap\": ["+"\n" +
            "		\"/dnsaddr/bootstrap.libp2p.io/p2p/QmNnooDu7bfjPFoTZYxMNLWUQJyrVwtbZg5gBMjTezGAJN\","+"\n" +
            "		\"/dnsaddr/bootstrap.libp2p.io/p2p/QmQCU2EcMqAqQPR2i9bChDtGNJchTbq5TbXJJ16u19uLTa\","+"\n" +
            "		\"/dnsaddr/bootstrap.libp2p.io/p2p/QmbLHAnMoJPWSCR5Zhtx6BHJX9KiKNN6tpvbUcqanj75Nb\","+"\n" +
            "		\"/dnsaddr/bootstrap.libp2p.io/p2p/QmcZf59bWwK5XFi76CZX8cbJ4BhTzzA3gU1ZjYZcYW3dwt\","+"\n" +
            "		\"/ip4/104.131.131.82/tcp/4001/p2p/QmaCpDMGvV2BGHeYERUEnRQAwe3N8SzbUtfsmvsqQLuvuJ\","+"\n" +
            "		\"/ip4/104.131.131.82/udp/4001/quic/p2p/QmaCpDMGvV2BGHeYERUEnRQAwe3N8SzbUtfsmvsqQLuvuJ\""+"\n" +
            "	],"+"\n" +
            "	\"Datastore\": {"+"\n" +
            "		\"BloomFilterSize\": 0,"+"\n" +
            "		\"GCPeriod\": \"1h\","+"\n" +
            "		\"HashOnRead\": false,"+"\n" +
            "		\"Spec\": {"+"\n" +
            "			\"mounts\": ["+"\n" +
            "				{"+"\n" +
            "					\"child\": {"+"\n" +
            "						\"path\": \"blocks\","+"\n" +
            "						\"shardFunc\": \"/repo/flatfs/shard/v1/next-to-last/2\","+"\n" +
            "						\"sync\": true,"+"\n" +
            "						\"type\": \"flatfs\""+"\n" +
            "					},"+"\n" +
            "					\"mountpoint\": \"/blocks\","+"\n" +
            "					\"prefix\": \"flatfs.datastore\","+"\n" +
            "					\"type\": \"measure\""+"\n" +
            "				},"+"\n" +
            "				{"+"\n" +
            "					\"child\": {"+"\n" +
            "						\"compression\": \"none\","+"\n" +
            "						\"path\": \"datastore\","+"\n" +
            "						\"type\": \"levelds\""+"\n" +
            "					},"+"\n" +
            "					\"mountpoint\": \"/\","+"\n" +
            "					\"prefix\": \"leveldb.datastore\","+"\n" +
            "					\"type\": \"measure\""+"\n" +
            "				}"+"\n" +
            "			],"+"\n" +
            "			\"type\": \"mount\""+"\n" +
            "		},"+"\n" +
            "		\"StorageGCWatermark\": 90,"+"\n" +
            "		\"StorageMax\": \"10GB\""+"\n" +
            "	},"+"\n" +
            "	\"Discovery\": {"+"\n" +
            "		\"MDNS\": {"+"\n" +
            "			\"Enabled\": true,"+"\n" +
            "			\"Interval\": 10"+"\n" +
            "		}"+"\n" +
            "	},"+"\n" +
            "	\"Experimental\": {"+"\n" +
            "		\"FilestoreEnabled\": false,"+"\n" +
            "		\"GraphsyncEnabled\": false,"+"\n" +
            "		\"Libp2pStreamMounting\": false,"+"\n" +
            "		\"P2pHttpProxy\": false,"+"\n" +
            "		\"ShardingEnabled\": false,"+"\n" +
            "		\"StrategicProviding\": false,"+"\n" +
            "		\"UrlstoreEnabled\": false"+"\n" +
            "	},"+"\n" +
            "	\"Gateway\": {"+"\n" +
            "		\"APICommands\": [],"+"\n" +
            "		\"HTTPHeaders\": {"+"\n" +
            "			\"Access-Control-Allow-Headers\": ["+"\n" +
            "				\"X-Requested-With\","+"\n" +
            "				\"Range\","+"\n" +
            "				\"User-Agent\""+"\n" +
            "			],"+"\n" +
            "			\"Access-Control-Allow-Methods\": ["+"\n" +
            "				\"GET\""+"\n" +
            "			],"+"\n" +
            "			\"Access-Control-Allow-Origin\": ["+"\n" +
            "				\"*\""+"\n" +
            "			]"+"\n" +
            "		},"+"\n" +
            "		\"NoDNSLink\": false,"+"\n" +
            "		\"NoFetch\": false,"+"\n" +
            "		\"PathPrefixes\": [],"+"\n" +
            "		\"PublicGateways\": null,"+"\n" +
            "		\"RootRedirect\": \"\","+"\n" +
            "		\"Writable\": false"+"\n" +
            "	},"+"\n" +
            "	\"Identity\": {"+"\n" +
            "		\"PeerID\": \"12D3KooWLAyimNy6ZrHdd7YGoiaeprTKKEX7MTnGFVdvDTAnciC1\""+"\n" +
            "	},"+"\n" +
            "	\"Ipns\": {"+"\n" +
            "		\"RecordLifetime\": \"\","+"\n" +
            "		\"RepublishPeriod\": \"\","+"\n" +
            "		\"ResolveCacheSize\": 128"+"\n" +
            "	},"+"\n" +
            "	\"Mounts\": {"+"\n" +
            "		\"FuseAllowOther\": false,"+"\n" +
            "		\"IPFS\": \"/ipfs\","+"\n" +
            "		\"IPNS\": \"/ipns\""+"\n" +
            "	},"+"\n" +
            "	\"Peering\": {"+"\n" +
            "		\"Peers\": null"+"\n" +
            "	},"+"\n" +
            "	\"Pinning\": {"+"\n" +
            "		\"RemoteServices\": {}"+"\n" +
            "	},"+"\n" +
            "	\"Plugins\": {"+"\n" +
            "		\"Plugins\": null"+"\n" +
            "	},"+"\n" +
            "	\"Provider\": {"+"\n" +
            "		\"Strategy\": \"\""+"\n" +
            "	},"+"\n" +
            "	\"Pubsub\": {"+"\n" +
            "		\"DisableSigning\": false,"+"\n" +
            "		\"Router\": \"\""+"\n" +
            "	},"+"\n" +
            "	\"Reprovider\": {"+"\n" +
            "		\"Interval\": \"12h\","+"\n" +
            "		\"Strategy\": \"all\""+"\n" +
            "	},"+"\n" +
            "	\"Routing\": {"+"\n" +
            "		\"Type\": \"dht\""+"\n" +
            "	},"+"\n" +
            "	\"Swarm\": {"+"\n" +
            "		\"AddrFilters\": null,"+"\n" +
            "		\"ConnMgr\": {"+"\n" +
            "			\"GracePeriod\": \"300s\","+"\n" +
            "			\"HighWater\": 300,"+"\n" +
            "			\"LowWater\": 50,"+"\n" +
            "			\"Type\": \"basic\""+"\n" +
            "		},"+"\n" +
            "		\"DisableBandwidthMetrics\": false,"+"\n" +
            "		\"DisableNatPortMap\": false,"+"\n" +
            "		\"EnableAutoRelay\": false,"+"\n" +
            "		\"EnableRelayHop\": false,"+"\n" +
            "		\"Transports\": {"+"\n" +
            "			\"Multiplexers\": {},"+"\n" +
            "			\"Network\": {},"+"\n" +
            "			\"Security\": {}"+"\n" +
            "		}"+"\n" +
            "	}"+"\n" +
            "}";

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... voids) {
        MainActivity activity = activityRef.get();
        // Calling cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so the
        // null returned here is never logged as a peer ID.
        if(activity==null || activity.isFinishing()) {
            cancel(true);
            return null;
        }
        try {
            // The application context, not the activity, is passed, so the IPFS object holds
            // nothing that is tied to the activity's lifetime.
            IPFS ipfs = new IPFS(activity.getApplicationContext());
            ipfs.start();

            // send() yields the raw response bytes; they are turned into text with the platform
            // default charset purely for logging.
            byte[] request = ipfs.newRequest("config/show").send();
            Log.e("devlog","config: " + new String(request));
            // The "id" response is read as a list of JSON values and only the first is used; an
            // empty list or a missing "ID" key throws, and the catch below handles it.
            JSONObject result = (JSONObject) ipfs.newRequest("id").sendToJSONList().get(0);
            return result.getString("ID");
        } catch (Exception e) {
            // Any failure from start() or either request ends here, and the flag tells
            // onPostExecute to log an error line.
            backgroundError = true;
            // String.valueOf turns a null exception message into the text "null" before it is
            // logged.
            Log.d("devlog",String.valueOf(e.getMessage()));
            return "";
        }
    }

    /**
     * Runs on the main thread once doInBackground has returned; the activity is checked again
     * because it may have finished while the node was starting.
     */
    protected void onPostExecute(String peerId) {
        MainActivity activity = activityRef.get();
        if(activity==null || activity.isFinishing()) {
            return;
        }

        if(backgroundError) {
            // On this path peerId is the empty string, so the logged line has no detail; the
            // exception message was already logged in doInBackground.
            Log.e(TAG, "IPFS start error: "+peerId);
        }else{
            Log.i(TAG, "Your PeerID is: "+peerId);
        }
    }

}
