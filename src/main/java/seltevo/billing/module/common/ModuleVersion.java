/*
 * Declares one method through which an implementer reports its module version as a string.
 */
package seltevo.billing.module.common;

public interface ModuleVersion {
	public String getModuleVersion();
}
