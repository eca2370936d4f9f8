/*
 * Worker for the business type migration: runs BtmClient's xml2DB for the given user and stores
 * the result under BT in the shared map.
 */
package plm.vo.omd.btm.ui;

import com.vci.corba.common.VCIError;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

class Xml2DBRunnableBtm implements Runnable{
    private String userName;
    private Map<String, Boolean> rs;
    private CountDownLatch countDownLatch;
    
    public Xml2DBRunnableBtm(String userName, Map<String, Boolean> rs, CountDownLatch countDown){
        this.userName = userName;
        this.rs = rs;
        this.countDownLatch = countDown;
    }
    
    @Override
    public void run() {
        try {
            boolean flag = BtmClient.getService().xml2DB(userName);
            rs.put(Xml2DBActionListener.BT, flag);
        } catch (VCIError e) {
            e.printStackTrace();
        } finally {
            // Counting down in finally keeps the listener from waiting forever if the call throws,
            // in which case BT stays absent.
            countDownLatch.countDown();
        }
    }
    
}
