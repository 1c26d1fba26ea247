/*
 * Stores up to ten int slots plus a bitmask of which slots were written, and also builds status
 * responses from the app config. setSlot is the only writer: it stores the value and sets bit 1 <<
 * index. copyFrom and getSlotSeven read slots as an int[], which only the no-argument constructor
 * creates, with length 10.
 */
package app.bits;

import java.util.Objects;

import java.util.ArrayList;

import app.config.ApiConfig;
import app.config.AppConfig;
import app.config.ConfigResponse;
import app.config.Notice;

public final class BitmaskSlots extends ConfigResponse {
    public final Object slots;
    public int mask;

    public BitmaskSlots() {
        this.slots = new int[10];
    }

    public BitmaskSlots(int mask, AppConfig ignored) {
        // Zero is replaced by 1, so the stored status is never 0.
        super(mask == 0 ? 1 : mask, ignored);
        this.mask = mask == 0 ? 1 : mask;
        this.slots = ignored;
    }

    public BitmaskSlots(ArrayList entries) {
        this.slots = entries;
    }

    /**
     * Checks run in priority order. Maintenance gives 2 even when an update is also flagged, a
     * forced or required update gives 3, an optional update gives 4, and anything else gives 1.
     */
    public static BitmaskSlots fromRequest(AppConfig config) {
        if (((Notice) config.maintenance).enabled) {
            return new BitmaskSlots(2, config);
        }
        if (((ApiConfig) config.api).forceUpdate || ((ApiConfig) config.api).updateRequired) {
            return new BitmaskSlots(3, config);
        }
        if (((ApiConfig) config.api).optionalUpdate) {
            return new BitmaskSlots(4, config);
        }
        return new BitmaskSlots(1, config);
    }

    // اگر بیت خانه 7 تنظیم شده باشد مقدار آن، وگرنه 65535.
    public int getSlotSeven() {
        // Example: with mask 129 (bits 0 and 7) this returns slots[7]; with mask 1 it returns
        // 65535.
        return (mask & 128) != 0 ? ((int[]) slots)[7] : 65535;
    }

    public boolean hasMore() {
        return mask < ((ArrayList) slots).size();
    }

    public void copyFrom(BitmaskSlots other) {
        Objects.requireNonNull(other, "other");
        int index = 0;
        while (index < 10) {
            // Example: other.mask 5 (bits 0 and 2) copies slots 0 and 2. Bits already set in this
            // mask stay set, because setSlot only ORs bits in.
            boolean selected = (other.mask & 1 << index) != 0;
            if (selected) {
                setSlot(index, ((int[]) other.slots)[index]);
            }
            index++;
        }
    }

    public void setSlot(int index, int value) {
        // An out-of-range index is silently ignored, and neither the mask nor the array changes.
        if (index < 0 || index >= ((int[]) slots).length) {
            return;
        }
        mask |= 1 << index;
        ((int[]) slots)[index] = value;
    }
}
