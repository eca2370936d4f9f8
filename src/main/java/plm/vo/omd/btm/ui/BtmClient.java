/*
 * Connects the business type client to its CORBA service and supplies the business type management
 * panel, either to a host that calls init and start or through main when run alone. init first
 * registers the InterBtm classes listed in the classpath configuration. It then looks up
 * "btmService" through the naming service and keeps it in a static field that getService reuses.
 * start loads the life cycle and version rule names into Datacenter before handing out the panel.
 * Run alone, main shows the panel in its own frame, then fetches the attribute pool and business
 * type data and generates ODDL and SDDL from them.
 */
package plm.vo.omd.btm.ui;

import com.vci.base.common.corbautil.NameServiceUtility;
import com.vci.base.common.log.ServerWithLog4j;
import com.vci.base.ui.frame.UIConstructorInterface;
import com.vci.corba.common.VCIError;
import com.vci.rmip.logon.client.LogonApplication;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

import plm.bs.omd.lifecycle.client.ui.LifeCycleList;
import plm.bs.omd.versionrule.client.ui.VersionRuleList;
import plm.corba.btm.BTMServiceHelper;
import plm.corba.btm.BTMServiceOperations;
import plm.ddlTool.client.DDLToolClient;
import plm.vo.omd.attribpool.ui.APClient;
import plm.vo.omd.btm.toOutside.ClasspathConfig;
import plm.vo.omd.btm.toOutside.Datacenter;
import plm.vo.omd.btm.toOutside.InterBtm;
import plm.vo.omd.btm.toOutside.InterBtmManager;

public class BtmClient implements UIConstructorInterface {
	private static BTMServiceOperations btmService = null;
	private static BtmClient btmClient = null;
	
	private static BtmClient getInstance(){
		if(btmClient == null)
			btmClient = new BtmClient();
		return btmClient;
			
	}
	
	public static void main(String[] args) {
		try {
			getInstance().init();
		} catch (VCIError e2) {
			e2.printStackTrace();
		}
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setTitle("业务类型管理");
        // Run alone, this frame is the main window that owns the dialogs.
        LogonApplication.frame = frame;
        frame.setBounds(d.width / 4, d.height / 4, d.width / 2, d.height / 2);
        BtmPanel btmPanel = null;
		try {
			btmPanel = (BtmPanel)getInstance().start();
		} catch (VCIError e) {
			e.printStackTrace();
		}
        frame.add(btmPanel);
        frame.setVisible(true);
        
        // If a fetch fails, the attribute content stays an empty string and the business type
        // content stays null, and both are still passed to the DDL generators.
        String apContent = "";
		try {
			apContent = APClient.getService().getAPData();
		} catch (VCIError e1) {
			e1.printStackTrace();
		}
        
        String btmContent = null;
		try {
			btmContent = getService().getBTMData();
		} catch (VCIError e) {
			e.printStackTrace();
		}
		
		//生成ODDL文件
		DDLToolClient.getService().generatorODDLForBt(apContent, btmContent);
		//生成SDDL文件
		DDLToolClient.getService().generatorSDDLForBt(apContent, btmContent);
	}


	@Override
	public void destory() throws VCIError {
		
	}


	@Override
	public void init() throws VCIError {
		// Once a service is held, init does nothing, so the injection below runs again on each
		// call made before a connection succeeds.
		if(btmService != null)return;
		if(inject()){
			ServerWithLog4j.logger.info("注入外界对业务类型中接口的实现成功");
		}else{
			ServerWithLog4j.logger.info("注入外界对业务类型中接口的实现失败");
		}
		
		try {
			NameServiceUtility nsu = new NameServiceUtility(false);
			nsu.InitORBEnv();
			nsu.InitORB();
			nsu.InitNameContext();
			btmService = BTMServiceHelper
					.narrow(nsu.getObjectByName("btmService"));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the naming service steps is printed, then replaced by a VCIError with
			// an empty code and no arguments, so the caller receives no cause.
			throw new VCIError("",new String[]{});
		}
		
	}


	@Override
	public JPanel start() throws VCIError {
		if(setData()){
			ServerWithLog4j.logger.info("设置版本规则, 生命周期成功");
		}else{
			ServerWithLog4j.logger.info("设置版本规则, 生命周期失败");
		}
		//单实例模式
		BtmPanel.cleanInstance();
		return BtmPanel.getInstance();
	}

	/**
	 * Connects lazily. On failure the trace is printed and the VCIError reaches the caller, as a
	 * failed call of the service does, so no null is handed out.
	 */
	public static BTMServiceOperations getService() throws VCIError{
		if(btmService == null)
			try {
				getInstance().init();
			} catch (VCIError e) {
				e.printStackTrace();
				throw e;
			}
		
		return btmService;
	}
	
	//设置版本规则和生命周期
	private boolean setData(){
		try {
			// If either list or setter throws, setData returns false, and when the life cycle step
			// fails the version rule names are not set at all.
			LifeCycleList l = new LifeCycleList();
			VersionRuleList v = new VersionRuleList();
			Datacenter.getInstance().setLCyleNames(l.getLifeCycles());
			Datacenter.getInstance().setRevNames(v.getVersionRules());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	//把外部对实现类注入btm模块
	private boolean inject() {
		boolean flag = false;
		String impls = ClasspathConfig.getProperty("interBtmImpl");
		//分号分割
		String implArray[] = impls.split(";");
		for(int i = 0; i < implArray.length; i++){
			InterBtm interBtm = null;
			try {
				String classpath = implArray[i];
				//路径存在判断
				if(classpath == null || classpath.equals("")) continue;
				// Each class is built through its no-argument constructor. The first one that
				// cannot be loaded or built ends the loop: classes already registered stay
				// registered, later entries are not tried, and the result is true only if one was
				// registered before it.
				interBtm = (InterBtm)Class.forName(classpath).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				return flag;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return flag;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return flag;
			}
			InterBtmManager.getInstance().registerInter(interBtm);
			flag = true;
		}
		
		return flag;
	
	}
}
