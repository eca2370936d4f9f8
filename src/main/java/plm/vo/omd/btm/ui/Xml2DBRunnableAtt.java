/*
 * Worker for the attribute pool migration: calls APClient's xml2DB with the user name and stores
 * the returned flag under ATT in the shared map.
 */
package plm.vo.omd.btm.ui;

import com.vci.corba.common.VCIError;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import plm.vo.omd.attribpool.ui.APClient;

class Xml2DBRunnableAtt implements Runnable{
    private String userName;
    private Map<String, Boolean> rs;
    private CountDownLatch countDownLatch;
    
    public Xml2DBRunnableAtt(String userName, Map<String, Boolean> rs, CountDownLatch countDown){
        this.userName = userName;
        this.rs = rs;
        this.countDownLatch = countDown;
    }
    
    @Override
    public void run() {
        try {
            boolean flag = APClient.getService().xml2DB(userName);
            rs.put(Xml2DBActionListener.ATT, flag);
        } catch (VCIError e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the latch drops even when xml2DB throws; the ATT entry is then
            // absent and is reported as failure.
            countDownLatch.countDown();
        }
    }
    
}
