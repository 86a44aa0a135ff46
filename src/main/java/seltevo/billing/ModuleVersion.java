package seltevo.billing;

/**
 * Version of the client packet "kernel" (this package and the shared classes), compared by the
 * Updater with the version the server lists.
 */
public class ModuleVersion implements seltevo.billing.module.common.ModuleVersion {
    public String getModuleVersion() {
        // The Updater compares this text with the server's kernel version; change it whenever the
        // kernel changes.
        return "3.0";
    }
}
