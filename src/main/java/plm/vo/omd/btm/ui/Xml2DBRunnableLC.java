/*
 * Worker for the life cycle migration: runs the LifeCycleStart service's xml2DB for the given user
 * and stores the flag under LC in the shared map.
 */
package plm.vo.omd.btm.ui;

import com.vci.corba.common.VCIError;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import plm.bs.omd.lifecycle.client.LifeCycleStart;

class Xml2DBRunnableLC implements Runnable{
    private String userName;
    private Map<String, Boolean> rs;
    private CountDownLatch countDownLatch;
    
    public Xml2DBRunnableLC(String userName, Map<String, Boolean> rs, CountDownLatch countDown){
        this.userName = userName;
        this.rs = rs;
        this.countDownLatch = countDown;
    }
    
    @Override
    public void run() {
        try {
            boolean flag = LifeCycleStart.getService().xml2DB(userName);
            rs.put(Xml2DBActionListener.LC, flag);
        } catch (VCIError e) {
            e.printStackTrace();
        } finally {
            // Counted down in finally so the waiting listener is released whether or not the call
            // succeeds; a thrown error leaves LC absent.
            countDownLatch.countDown();
        }
    }
    
}
