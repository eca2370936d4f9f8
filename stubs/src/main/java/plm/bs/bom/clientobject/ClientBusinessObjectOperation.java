package plm.bs.bom.clientobject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.vci.corba.common.VCIError;

import plm.bs.bom.common.BusinessObject;
import plm.stubs.XmlStore;

/**
 * Stand-in for the platform's business object service: the objects are kept by XmlStore under
 * the name "businessobject".
 */
public class ClientBusinessObjectOperation {

	private static final String STORE = "businessobject";

	/** A new object of type btmName with a new oid, not stored yet. */
	public ClientBusinessObject createBusinessObject(String btmName) throws VCIError {
		BusinessObject bo = new BusinessObject();
		bo.oid = UUID.randomUUID().toString();
		bo.btName = btmName;
		return new ClientBusinessObject(bo);
	}

	public ClientBusinessObject readBusinessObjectById(String oid, String btmName) throws VCIError {
		for (BusinessObject bo : XmlStore.load(STORE, BusinessObject.class)) {
			if (bo.oid.equals(oid) && bo.btName.equalsIgnoreCase(btmName)) return new ClientBusinessObject(bo);
		}
		throw new VCIError("notFound", new String[] { "no " + btmName + " object with oid " + oid });
	}

	public void deleteBuinessObject(ClientBusinessObject cbo) throws VCIError {
		synchronized (ClientBusinessObjectOperation.class) {
			List<BusinessObject> list = XmlStore.load(STORE, BusinessObject.class);
			if (!list.removeIf(bo -> bo.oid.equals(cbo.bo.oid))) {
				throw new VCIError("notFound", new String[] { "no stored object with oid " + cbo.bo.oid });
			}
			XmlStore.save(STORE, list);
		}
	}

	/** Stores the new objects; none is stored when one of their oids is already taken. */
	public void batchSaveCreateBuinessObject(ClientBusinessObject[] cbos) throws VCIError {
		synchronized (ClientBusinessObjectOperation.class) {
			List<BusinessObject> list = XmlStore.load(STORE, BusinessObject.class);
			List<String> oids = new ArrayList<String>();
			for (BusinessObject bo : list) oids.add(bo.oid);
			for (ClientBusinessObject cbo : cbos) {
				if (oids.contains(cbo.bo.oid)) {
					throw new VCIError("exists", new String[] { "an object with oid " + cbo.bo.oid + " is already stored" });
				}
				oids.add(cbo.bo.oid);
				list.add(cbo.bo);
			}
			XmlStore.save(STORE, list);
		}
	}
}
