/*
 * Worker for the link type migration: fetches the service through the LinkTypeProvider instance,
 * runs xml2DB for the user and stores the flag under LT.
 */
package plm.vo.omd.btm.ui;

import com.vci.corba.common.VCIError;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import plm.bs.omd.linktype.common.LinkTypeProvider;

class Xml2DBRunnableLT implements Runnable{
    private String userName;
    private Map<String, Boolean> rs;
    private CountDownLatch countDownLatch;
    
    public Xml2DBRunnableLT(String userName, Map<String, Boolean> rs, CountDownLatch countDown){
        this.userName = userName;
        this.rs = rs;
        this.countDownLatch = countDown;
    }
    
    @Override
    public void run() {
        try {
            boolean flag = LinkTypeProvider.getInstance().getService().xml2DB(userName);
            rs.put(Xml2DBActionListener.LT, flag);
        } catch (VCIError e) {
            e.printStackTrace();
        } finally {
            // The finally block releases one latch count on every exit; if xml2DB throws, no LT
            // entry exists and the listener reports failure.
            countDownLatch.countDown();
        }
    }
    
}
