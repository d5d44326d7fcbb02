/*
 * Pairs a list of OpenMx with a list of OpenMxHelp as the outcome of a single conversion. Both
 * lists are stored by reference exactly as passed, with no copy or null check, so later changes
 * through the caller's references show through the getters.
 */
package valvadex.agent.model;

import java.util.List;

import valvadex.lang.pack.open.OpenMx;
import valvadex.lang.pack.open.OpenMxHelp;

public class ConversionResult {
    private final List<OpenMx> openMxList;
    private final List<OpenMxHelp> openMxHelpList;
    
    public ConversionResult(List<OpenMx> openMxList, List<OpenMxHelp> openMxHelpList) {
        this.openMxList = openMxList;
        this.openMxHelpList = openMxHelpList;
    }
    
    public List<OpenMx> getOpenMxList() {
        return openMxList;
    }
    
    public List<OpenMxHelp> getOpenMxHelpList() {
        return openMxHelpList;
    }
    
    @Override
    public String toString() {
        return "ConversionResult{" +
                "openMxList=" + openMxList +
                ", openMxHelpList=" + openMxHelpList +
                '}';
    }
}
