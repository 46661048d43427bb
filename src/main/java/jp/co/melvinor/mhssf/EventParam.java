/*
 * Base for typed event parameters: stores a ParamType code and maps it to the matching MTFPEvent
 * PARAM_ constant.
 */
package jp.co.melvinor.mhssf;

public class EventParam {

    public EventParam(MTFPEvent evt, int simpleType ) {
        type = simpleType;
    }

    public final int resolveEventType()
    {
        int sysValue = 0;
        // The stored type minus one indexes EventTypeSwitchMap.ordinalMap. A slot that the map
        // left at 0 matches no case and gives PARAM_INVALID.
        switch(EventTypeSwitchMap.ordinalMap[type-1])
        {
        case 1:
            sysValue = MTFPEvent.PARAM_BOOLEAN;
            break;

        case 2:
            sysValue = MTFPEvent.PARAM_INTEGER;
            break;

        case 3:
            sysValue = MTFPEvent.PARAM_FLOAT;
            break;

        case 4:
            sysValue = MTFPEvent.PARAM_STRING;
            break;

        case 5:
            sysValue = MTFPEvent.PARAM_OBJECT;
            break;

        default:
            sysValue = MTFPEvent.PARAM_INVALID;
            break;
        }
        return sysValue;
    }
	
	private int type;
	
    private MTFPEvent event;
}
