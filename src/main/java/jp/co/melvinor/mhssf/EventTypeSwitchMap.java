/*
 * Table from a parameter type's position to the case numbers that EventParam.resolveEventType
 * switches on, sized by ParamType.values().length.
 */
package jp.co.melvinor.mhssf;

// パラメータ種別からswitch用の番号への対応表

final class EventTypeSwitchMap {
        static final int[] ordinalMap = new int[ParamType.values().length];

        static {
            // Each block fills one fixed slot, positions 0 to 4 with case numbers 1 to 5. If a
            // ParamType constant cannot be linked, the NoSuchFieldError catch leaves that slot at
            // 0, which resolves as invalid.
            try {
                int type = ParamType.BOOLEAN;
                ordinalMap[0] = 1;
            } catch (NoSuchFieldError e) {
            }

            try {
                int type = ParamType.INTEGER;
                ordinalMap[1] = 2;
            } catch (NoSuchFieldError e) {
            }

            try {
                int type = ParamType.FLOAT;
                ordinalMap[2] = 3;
            } catch (NoSuchFieldError e) {
            }

            try {
                int type = ParamType.STRING;
                ordinalMap[3] = 4;
            } catch (NoSuchFieldError e) {
            }

            try {
                int type = ParamType.OBJECT;
                ordinalMap[4] = 5;
            } catch (NoSuchFieldError e) {
            }
        }
}
