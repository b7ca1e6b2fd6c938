/*
 * Builds, for each arena theme, a palette object that names the BlockState to place for every
 * building role, plus four boolean flags (checker, lavaBed, endless, market). All four start false
 * unless a factory sets them. Every field is public and mutable, and its initializer turns a
 * Blocks constant into a BlockState through state(); those starting values are the hell palette.
 * Each static factory makes a new instance, either directly, from hell() or from the private
 * dream() base. It then overwrites only the roles that theme changes, so any role it leaves alone
 * keeps its hell value. Because every call returns a new object, editing one returned palette
 * never changes another.
 */
package com.sylavan.chance.arena;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The block states one arena's builders paint with.
 *
 * Every field is the BlockState a role resolves to. The defaults form the
 * hell palette; each factory method returns the palette of one arena.
 */
public final class ArenaPalette {

    /**
     * Each role has its own initializer call, so roles that start on the same block stay
     * independent. rockA's block also starts sub, floorAlt1, moatFloor, backAlt, towerLowB and
     * battlementTop. rockB's block also starts pillar, towerRib and towerLowA, and rockC's starts
     * fill, fireBase and towerCore. Editing rockA's initializer therefore changes only rockA, even
     * though sub held the same block before.
     */
    public BlockState rockA = state(Blocks.f_50730_), rockB = state(Blocks.f_50137_), rockC = state(Blocks.f_50134_);
    /**
     * ore1 starts on the block that moatCrust, basinBottom and towerFloor also start on; ore2's
     * block appears in no other initializer. minefield, mimic, bloodmoon and library replace the
     * rock roles but never assign ore1 or ore2, so those four palettes keep both ores at these
     * hell values.
     */
    public BlockState ore1 = state(Blocks.f_50450_), ore2 = state(Blocks.f_49998_);
    /**
     * sub starts equal to rockA. nightmare, mirror, shadow, titans and end set sub to their own
     * rockA block again, while fever, dance, moon and wtf give sub a different block from their
     * rockA.
     */
    public BlockState sub = state(Blocks.f_50730_);

    /**
     * floorBase's block is also the starting value of wall, front, standA, back, boxBase,
     * towerShell and battlement. In the hell palette one block therefore covers the floor, walls,
     * stands, boxes and towers, and other palettes split these roles by assigning each one
     * separately.
     */
    public BlockState floorBase = state(Blocks.f_50735_);
    /**
     * floorCracked starts on the block that wallCracked, standACracked and towerCracked also use.
     * dance, party and swap set floorCracked to the same block as their floorBase, so in those
     * palettes the cracked role looks the same as the base floor.
     */
    public BlockState floorCracked = state(Blocks.f_50736_);
    /**
     * floorAlt1 starts on rockA's block. floorAlt2 starts on the block that line, wallTop,
     * gateFloor, aisleTop and boxFloor also begin with.
     */
    public BlockState floorAlt1 = state(Blocks.f_50730_), floorAlt2 = state(Blocks.f_50734_);
    /**
     * The emblem and ring roles share their defaults with many others. emblemRing and ring10A
     * start on the block that wallAccent, frontAccent, pillarAccent, boxBand, boxWallB, throne and
     * towerBandA also use. emblemCore shares its block with boxWallA, throneTop and towerBandB,
     * and ring6 shares its block with standTop, carpet, boxBack and roof. ring10B starts on the
     * block wallChisel and lineAccent use.
     */
    public BlockState emblemCore = state(Blocks.f_50723_), emblemRing = state(Blocks.f_50706_),
            ring6 = state(Blocks.f_50452_), ring10A = state(Blocks.f_50706_), ring10B = state(Blocks.f_50737_);
    /**
     * line starts on floorAlt2's block. lineAccent starts on ring10B's block, which wallChisel
     * also starts with.
     */
    public BlockState line = state(Blocks.f_50734_), lineAccent = state(Blocks.f_50737_);
    /**
     * floorLight and light start on the same block. clockwork, minefield, mimic and library each
     * give the pair one shared block of their own. bloodmoon assigns both roles back to this
     * default block.
     */
    public BlockState floorLight = state(Blocks.f_50701_);
    /**
     * stain, bone and edge each start on a block that no other initializer uses; edge's block is
     * the one dream() later gives to fireBase. Only mirror, lucid, end, moon, syrup, chicken,
     * glass, fragile and wtf reassign bone, so the other palettes keep this default.
     */
    public BlockState stain = state(Blocks.f_50451_), bone = state(Blocks.f_50453_), edge = state(Blocks.f_50136_);

    /**
     * checker is set only by dance, circus, turbo, party and swap. In dance, party and swap,
     * floorBase equals floorCracked and floorAlt1 equals floorAlt2, which leaves two floor blocks.
     * circus also uses two blocks but pairs floorBase with floorAlt2, and turbo uses three.
     */
    public boolean checker;
    /**
     * Only rift and fragile set lavaBed. Both end up with the fire and fireBase blocks that
     * dream() uses: rift assigns them itself, and fragile inherits them.
     */
    public boolean lavaBed;
    /**
     * Only end sets endless. It starts from a fresh instance and assigns no seat, stand, box,
     * tower, moat or battlement role, so those come out with the hell blocks.
     */
    public boolean endless;
    /**
     * Only market() sets market, and that factory changes no BlockState field. The market palette
     * therefore places exactly the hell blocks.
     */
    public boolean market;
    /**
     * sea starts on the same block as moatFluid and basin. pirate, blizzard, circus, haunted and
     * turbo replace it, and every other palette, the dream-based ones included, returns this
     * value.
     */
    public BlockState sea = state(Blocks.f_49991_);

    /**
     * Each wall role starts on a floor or ring block: wall on floorBase's, wallCracked on
     * floorCracked's, wallAccent on emblemRing's, wallChisel on ring10B's and wallTop on
     * floorAlt2's. pirate, circus, haunted and turbo assign no wall role, so they pair their own
     * floors with these hell walls.
     */
    public BlockState wall = state(Blocks.f_50735_), wallCracked = state(Blocks.f_50736_),
            wallAccent = state(Blocks.f_50706_), wallChisel = state(Blocks.f_50737_), wallTop = state(Blocks.f_50734_);
    /**
     * bars, post and lantern each start on their own block, and rail later reuses post's block.
     * Every factory except hell, rift and market overrides post. bars is changed in only ten
     * palettes, so it stays on this default in most.
     */
    public BlockState bars = state(Blocks.f_50183_), post = state(Blocks.f_50711_), lantern = state(Blocks.f_50682_);

    /**
     * gateFloor starts on floorAlt2's block, moatFloor on rockA's, moatFluid on sea's, moatCrust
     * on ore1's and fill on rockC's. shadow, dance, abyss, moon, glass, swap and fragile put one
     * block into all three moat roles. fever replaces only moatFloor, and pirate, circus, haunted,
     * turbo and end assign none of the three.
     */
    public BlockState gateFloor = state(Blocks.f_50734_), moatFloor = state(Blocks.f_50730_),
            moatFluid = state(Blocks.f_49991_), moatCrust = state(Blocks.f_50450_), fill = state(Blocks.f_50134_);

    /**
     * front starts on floorBase's block and frontAccent on emblemRing's block.
     */
    public BlockState front = state(Blocks.f_50735_), frontAccent = state(Blocks.f_50706_);
    /**
     * seatA, seatB and aisleStairs each start on a block that no other initializer uses; aisleTop
     * starts on floorAlt2's block. clockwork, minefield, mimic, bloodmoon and library replace both
     * seats but not aisleStairs or aisleTop, so their aisles keep these blocks.
     */
    public BlockState seatA = state(Blocks.f_50739_), seatB = state(Blocks.f_50199_),
            aisleStairs = state(Blocks.f_50731_), aisleTop = state(Blocks.f_50734_);
    /**
     * standA and standACracked start like floorBase and floorCracked, standB shares roofTop's
     * block, and standTop shares ring6's. clockwork, minefield, mimic, bloodmoon and library set
     * standA, standB and standTop but neither cracked role, so the cracked stands in those
     * palettes stay on the hell blocks.
     */
    public BlockState standA = state(Blocks.f_50735_), standACracked = state(Blocks.f_50736_),
            standB = state(Blocks.f_50197_), standBCracked = state(Blocks.f_50713_), standTop = state(Blocks.f_50452_);

    /**
     * smoke starts on the same block dream() assigns to it, fireBase starts on rockC's block, and
     * fire has a block of its own. fever, titans, syrup and chicken point smoke at the block
     * signal starts on.
     */
    public BlockState smoke = state(Blocks.f_50684_), fireBase = state(Blocks.f_50134_), fire = state(Blocks.f_50083_);

    /**
     * back starts on floorBase's block and backAlt on rockA's block.
     */
    public BlockState back = state(Blocks.f_50735_), backAlt = state(Blocks.f_50730_);
    /**
     * pillar starts on rockB's block, pillarAccent on emblemRing's and light on floorLight's.
     */
    public BlockState pillar = state(Blocks.f_50137_), pillarAccent = state(Blocks.f_50706_), light = state(Blocks.f_50701_);
    /**
     * The box roles begin on floor and ring blocks: boxBase on floorBase's, boxBand on
     * emblemRing's, boxFloor on floorAlt2's and carpet on ring6's.
     */
    public BlockState boxBase = state(Blocks.f_50735_), boxBand = state(Blocks.f_50706_),
            boxFloor = state(Blocks.f_50734_), carpet = state(Blocks.f_50452_);
    /**
     * boxWallA starts on emblemCore's block and boxWallB on emblemRing's. boxBack and roof start
     * on ring6's block, roofTop on standB's and rail on post's.
     */
    public BlockState boxWallA = state(Blocks.f_50723_), boxWallB = state(Blocks.f_50706_), boxBack = state(Blocks.f_50452_),
            roof = state(Blocks.f_50452_), roofTop = state(Blocks.f_50197_), rail = state(Blocks.f_50711_);
    /**
     * throne starts on emblemRing's block and throneTop on emblemCore's block.
     */
    public BlockState throne = state(Blocks.f_50706_), throneTop = state(Blocks.f_50723_);

    /**
     * The tower roles start on rock and floor blocks: towerCore on rockC's, towerShell on
     * floorBase's, towerCracked on floorCracked's and towerRib on rockB's. Factories that assign
     * no tower role, such as rift, market, end, clockwork, minefield, mimic, bloodmoon, library,
     * pirate, circus, haunted and turbo, return these blocks unchanged.
     */
    public BlockState towerCore = state(Blocks.f_50134_), towerShell = state(Blocks.f_50735_),
            towerCracked = state(Blocks.f_50736_), towerRib = state(Blocks.f_50137_);
    /**
     * towerBandA starts on emblemRing's block and towerBandB on emblemCore's. towerLowA starts on
     * rockB's block and towerLowB on rockA's. blizzard sets the other tower roles but not these
     * two lower roles, so it keeps them here.
     */
    public BlockState towerBandA = state(Blocks.f_50706_), towerBandB = state(Blocks.f_50723_),
            towerLowA = state(Blocks.f_50137_), towerLowB = state(Blocks.f_50730_);
    /**
     * basin starts on sea's block, and basinBottom and towerFloor start on ore1's block. fever
     * assigns its tower core, shell, ribs and bands but none of these three roles, so its basin,
     * basin bottom and tower floor stay on hell blocks.
     */
    public BlockState basin = state(Blocks.f_49991_), basinBottom = state(Blocks.f_50450_), towerFloor = state(Blocks.f_50450_);

    /**
     * smokeBase keeps this block unless a palette sets it. lucid, moon, party, glass, swap,
     * fragile and wtf are the palettes that do.
     */
    public BlockState smokeBase = state(Blocks.f_50335_);
    /**
     * signal starts on a block that smoke does not use. dream() moves signal onto smoke's block,
     * and syrup and chicken move it back to this starting block after calling dream().
     */
    public BlockState signal = state(Blocks.f_50683_);

    /**
     * battlement starts on floorBase's block and battlementTop on rockA's block.
     */
    public BlockState battlement = state(Blocks.f_50735_), battlementTop = state(Blocks.f_50730_);
    /**
     * No factory here assigns chain, so every palette returns this block for it.
     */
    public BlockState chain = state(Blocks.f_50184_);

    /**
     * Returns whatever the given block's m_49966_ yields and stores nothing. Each field
     * initializer and each factory assignment therefore calls it again, even for a block already
     * used elsewhere.
     */
    private static BlockState state(Block block) {
        return block.m_49966_();
    }

    /**
     * Adds nothing to the initializers. rift() starts from this call, and because each call makes
     * a new object, rift's changes to lavaBed, fire and fireBase stay in rift's own instance.
     */
    public static ArenaPalette hell() {
        var p = new ArenaPalette();
        return p; // defaults are the hell palette
    }

    /**
     * Starts from a fresh instance rather than dream(), but it sets fireBase, fire and signal to
     * the same blocks dream() would. It leaves bone, bars, lantern, smoke, smokeBase, sea and
     * chain at their hell values.
     */
    public static ArenaPalette nightmare() {
        var p = new ArenaPalette();
        p.rockA = state(Blocks.f_152550_);
        p.rockB = state(Blocks.f_152496_);
        p.rockC = state(Blocks.f_152551_);
        p.ore1 = state(Blocks.f_220855_);
        p.ore2 = state(Blocks.f_152472_);
        p.sub = state(Blocks.f_152550_);
        // In this palette floorBase's block is reused for standB, boxBack and roof. The wall block
        // set below is repeated for front, standA, back, boxBase, roofTop, towerShell and
        // battlement.
        p.floorBase = state(Blocks.f_152559_);
        p.floorCracked = state(Blocks.f_152595_);
        p.floorAlt1 = state(Blocks.f_152551_);
        p.floorAlt2 = state(Blocks.f_152555_);
        p.emblemCore = state(Blocks.f_220857_);
        p.emblemRing = state(Blocks.f_220863_);
        p.ring6 = state(Blocks.f_220855_);
        p.ring10A = state(Blocks.f_220863_);
        p.ring10B = state(Blocks.f_152593_);
        p.line = state(Blocks.f_152555_);
        p.lineAccent = state(Blocks.f_152593_);
        p.floorLight = state(Blocks.f_50386_);
        p.stain = state(Blocks.f_220855_);
        p.edge = state(Blocks.f_220864_);
        // walls / podium
        p.wall = state(Blocks.f_152589_);
        p.wallCracked = state(Blocks.f_152594_);
        p.wallAccent = state(Blocks.f_220855_);
        p.wallChisel = state(Blocks.f_152593_);
        p.wallTop = state(Blocks.f_152555_);
        p.post = state(Blocks.f_152592_);
        p.gateFloor = state(Blocks.f_152555_);
        p.moatFloor = state(Blocks.f_152550_);
        // moatFluid and, later, basin both take f_49990_. sea is never reassigned here and keeps
        // its starting block, so the moat and the sea roles differ in nightmare.
        p.moatFluid = state(Blocks.f_49990_);
        p.moatCrust = state(Blocks.f_220855_);
        p.fill = state(Blocks.f_152551_);
        p.front = state(Blocks.f_152589_);
        p.frontAccent = state(Blocks.f_220855_);
        p.seatA = state(Blocks.f_152590_);
        p.seatB = state(Blocks.f_152560_);
        p.aisleStairs = state(Blocks.f_152552_);
        p.aisleTop = state(Blocks.f_152555_);
        p.standA = state(Blocks.f_152589_);
        p.standACracked = state(Blocks.f_152594_);
        p.standB = state(Blocks.f_152559_);
        p.standBCracked = state(Blocks.f_152595_);
        p.standTop = state(Blocks.f_220855_);
        // fireBase and fire take the same pair of blocks dream() sets, and the signal assignment
        // further down completes the match with a dream-based palette.
        p.fireBase = state(Blocks.f_50136_);
        p.fire = state(Blocks.f_50084_);
        p.back = state(Blocks.f_152589_);
        p.backAlt = state(Blocks.f_152551_);
        p.pillar = state(Blocks.f_152550_);
        p.pillarAccent = state(Blocks.f_220863_);
        p.light = state(Blocks.f_50386_);
        p.boxBase = state(Blocks.f_152589_);
        p.boxBand = state(Blocks.f_220855_);
        p.boxFloor = state(Blocks.f_152555_);
        p.carpet = state(Blocks.f_220855_);
        p.boxWallA = state(Blocks.f_220863_);
        p.boxWallB = state(Blocks.f_152593_);
        p.boxBack = state(Blocks.f_152559_);
        p.roof = state(Blocks.f_152559_);
        p.roofTop = state(Blocks.f_152589_);
        p.rail = state(Blocks.f_152592_);
        p.throne = state(Blocks.f_220863_);
        p.throneTop = state(Blocks.f_220858_);
        p.towerCore = state(Blocks.f_152551_);
        p.towerShell = state(Blocks.f_152589_);
        p.towerCracked = state(Blocks.f_152594_);
        p.towerRib = state(Blocks.f_152555_);
        p.towerBandA = state(Blocks.f_220863_);
        p.towerBandB = state(Blocks.f_220855_);
        p.towerLowA = state(Blocks.f_152551_);
        p.towerLowB = state(Blocks.f_152550_);
        p.basin = state(Blocks.f_49990_);
        p.basinBottom = state(Blocks.f_220855_);
        p.towerFloor = state(Blocks.f_220855_);
        p.signal = state(Blocks.f_50684_);
        p.battlement = state(Blocks.f_152589_);
        p.battlementTop = state(Blocks.f_152551_);
        return p;
    }

    /**
     * Starts fresh and, like nightmare, sets fireBase, fire and signal to the blocks dream() uses
     * by hand. Unlike nightmare it also sets bone, bars and lantern. smoke, smokeBase, sea and
     * chain keep their hell blocks.
     */
    public static ArenaPalette mirror() {
        var p = new ArenaPalette();
        p.rockA = state(Blocks.f_152497_);
        p.rockB = state(Blocks.f_50228_);
        p.rockC = state(Blocks.f_50287_);
        // ore1, emblemCore, ring6, stain, wallAccent, frontAccent, pillarAccent, boxBand,
        // boxWallA, throne and towerBandA all take f_152490_. In mirror the accent roles therefore
        // share one block.
        p.ore1 = state(Blocks.f_152490_);
        p.ore2 = state(Blocks.f_50333_);
        p.sub = state(Blocks.f_152497_);
        p.floorBase = state(Blocks.f_50714_);
        p.floorCracked = state(Blocks.f_152497_);
        p.floorAlt1 = state(Blocks.f_50472_);
        p.floorAlt2 = state(Blocks.f_50333_);
        p.emblemCore = state(Blocks.f_152490_);
        p.emblemRing = state(Blocks.f_50492_);
        p.ring6 = state(Blocks.f_152490_);
        p.ring10A = state(Blocks.f_50441_);
        p.ring10B = state(Blocks.f_50282_);
        p.line = state(Blocks.f_50472_);
        p.lineAccent = state(Blocks.f_50282_);
        p.floorLight = state(Blocks.f_50386_);
        p.stain = state(Blocks.f_152490_);
        p.bone = state(Blocks.f_50283_);
        p.edge = state(Blocks.f_152497_);
        p.wall = state(Blocks.f_50714_);
        p.wallCracked = state(Blocks.f_152497_);
        p.wallAccent = state(Blocks.f_152490_);
        p.wallChisel = state(Blocks.f_50282_);
        p.wallTop = state(Blocks.f_50472_);
        p.bars = state(Blocks.f_50185_);
        p.post = state(Blocks.f_50615_);
        p.lantern = state(Blocks.f_50681_);
        p.gateFloor = state(Blocks.f_50472_);
        p.moatFloor = state(Blocks.f_152497_);
        // moatFluid and moatCrust both take f_49990_, the block basin also receives below, so all
        // three water-side roles share one block in mirror.
        p.moatFluid = state(Blocks.f_49990_);
        p.moatCrust = state(Blocks.f_49990_);
        p.fill = state(Blocks.f_152497_);
        p.front = state(Blocks.f_50714_);
        p.frontAccent = state(Blocks.f_152490_);
        p.seatA = state(Blocks.f_50284_);
        p.seatB = state(Blocks.f_50637_);
        p.aisleStairs = state(Blocks.f_50442_);
        p.aisleTop = state(Blocks.f_50492_);
        p.standA = state(Blocks.f_50714_);
        p.standACracked = state(Blocks.f_152497_);
        p.standB = state(Blocks.f_50472_);
        p.standBCracked = state(Blocks.f_50333_);
        p.standTop = state(Blocks.f_50492_);
        p.fireBase = state(Blocks.f_50136_);
        p.fire = state(Blocks.f_50084_);
        p.back = state(Blocks.f_50714_);
        p.backAlt = state(Blocks.f_152497_);
        p.pillar = state(Blocks.f_50283_);
        p.pillarAccent = state(Blocks.f_152490_);
        p.light = state(Blocks.f_50386_);
        p.boxBase = state(Blocks.f_50714_);
        p.boxBand = state(Blocks.f_152490_);
        p.boxFloor = state(Blocks.f_50472_);
        p.carpet = state(Blocks.f_50492_);
        p.boxWallA = state(Blocks.f_152490_);
        p.boxWallB = state(Blocks.f_152498_);
        p.boxBack = state(Blocks.f_50441_);
        p.roof = state(Blocks.f_50492_);
        p.roofTop = state(Blocks.f_50714_);
        p.rail = state(Blocks.f_50615_);
        p.throne = state(Blocks.f_152490_);
        p.throneTop = state(Blocks.f_50441_);
        p.towerCore = state(Blocks.f_152497_);
        p.towerShell = state(Blocks.f_50714_);
        p.towerCracked = state(Blocks.f_152497_);
        p.towerRib = state(Blocks.f_50283_);
        p.towerBandA = state(Blocks.f_152490_);
        p.towerBandB = state(Blocks.f_50492_);
        p.towerLowA = state(Blocks.f_152497_);
        p.towerLowB = state(Blocks.f_50228_);
        p.basin = state(Blocks.f_49990_);
        // basinBottom takes f_50386_, the same block floorLight and light use here, instead of
        // ore1's block as in the defaults.
        p.basinBottom = state(Blocks.f_50386_);
        p.towerFloor = state(Blocks.f_50472_);
        p.signal = state(Blocks.f_50684_);
        p.battlement = state(Blocks.f_50714_);
        p.battlementTop = state(Blocks.f_50472_);
        return p;
    }

    /**
     * Starts fresh and never assigns fire, fireBase, signal, bone, bars, moatFluid, moatCrust,
     * basin, basinBottom, towerFloor or smokeBase, so those stay hell blocks. Its smoke is moved
     * to the block signal starts on, which makes fever's smoke and signal the same block.
     */
    public static ArenaPalette fever() {
        var p = new ArenaPalette();
        p.rockA = state(Blocks.f_50301_);
        p.rockB = state(Blocks.f_50352_);
        p.rockC = state(Blocks.f_50288_);
        p.ore1 = state(Blocks.f_50450_);
        p.ore2 = state(Blocks.f_152600_);
        p.sub = state(Blocks.f_50394_);
        p.floorBase = state(Blocks.f_50396_);
        p.floorCracked = state(Blocks.f_50473_);
        p.floorAlt1 = state(Blocks.f_50288_);
        p.floorAlt2 = state(Blocks.f_50352_);
        p.emblemCore = state(Blocks.f_50450_);
        p.emblemRing = state(Blocks.f_50074_);
        p.ring6 = state(Blocks.f_50527_);
        p.ring10A = state(Blocks.f_50074_);
        p.ring10B = state(Blocks.f_50395_);
        p.line = state(Blocks.f_50473_);
        p.lineAccent = state(Blocks.f_50395_);
        p.floorLight = state(Blocks.f_220859_);
        p.stain = state(Blocks.f_50450_);
        p.edge = state(Blocks.f_50301_);
        p.wall = state(Blocks.f_50394_);
        p.wallCracked = state(Blocks.f_50473_);
        p.wallAccent = state(Blocks.f_50527_);
        p.wallChisel = state(Blocks.f_50395_);
        p.wallTop = state(Blocks.f_50473_);
        p.post = state(Blocks.f_50606_);
        p.lantern = state(Blocks.f_50681_);
        p.gateFloor = state(Blocks.f_50473_);
        // Only moatFloor changes in the moat group. moatFluid and moatCrust stay on sea's and
        // ore1's starting blocks, so the moat in fever has a new bed and the hell fluid and crust.
        p.moatFloor = state(Blocks.f_50394_);
        p.fill = state(Blocks.f_50394_);
        p.front = state(Blocks.f_50396_);
        p.frontAccent = state(Blocks.f_50074_);
        p.seatA = state(Blocks.f_50397_);
        p.seatB = state(Blocks.f_50630_);
        p.aisleStairs = state(Blocks.f_50640_);
        p.aisleTop = state(Blocks.f_50452_);
        p.standA = state(Blocks.f_50396_);
        p.standACracked = state(Blocks.f_50473_);
        p.standB = state(Blocks.f_50288_);
        p.standBCracked = state(Blocks.f_50352_);
        p.standTop = state(Blocks.f_50301_);
        p.smoke = state(Blocks.f_50683_);
        p.back = state(Blocks.f_50394_);
        p.backAlt = state(Blocks.f_50352_);
        p.pillar = state(Blocks.f_50137_);
        p.pillarAccent = state(Blocks.f_50074_);
        p.light = state(Blocks.f_220859_);
        p.boxBase = state(Blocks.f_50396_);
        p.boxBand = state(Blocks.f_50074_);
        p.boxFloor = state(Blocks.f_50473_);
        p.carpet = state(Blocks.f_50527_);
        p.boxWallA = state(Blocks.f_50450_);
        p.boxWallB = state(Blocks.f_50074_);
        p.boxBack = state(Blocks.f_50301_);
        p.roof = state(Blocks.f_50452_);
        p.roofTop = state(Blocks.f_50197_);
        p.rail = state(Blocks.f_50606_);
        p.throne = state(Blocks.f_50074_);
        p.throneTop = state(Blocks.f_50450_);
        p.towerCore = state(Blocks.f_50394_);
        p.towerShell = state(Blocks.f_50396_);
        p.towerCracked = state(Blocks.f_50394_);
        p.towerRib = state(Blocks.f_50473_);
        p.towerBandA = state(Blocks.f_50074_);
        p.towerBandB = state(Blocks.f_50527_);
        p.towerLowA = state(Blocks.f_50352_);
        p.towerLowB = state(Blocks.f_50301_);
        p.battlement = state(Blocks.f_50396_);
        p.battlementTop = state(Blocks.f_50394_);
        return p;
    }

    /**
     * Starts fresh and sets fireBase, fire and signal to dream()'s blocks by hand. f_50080_ fills
     * more than twenty roles, among them rockA, sub, wall, front, standB, back, boxBase, roof,
     * throne, towerShell and battlement, so many parts of the arena share one block.
     */
    public static ArenaPalette shadow() {
        var p = new ArenaPalette();
        p.rockA = state(Blocks.f_50080_);
        p.rockB = state(Blocks.f_50730_);
        p.rockC = state(Blocks.f_50137_);
        p.ore1 = state(Blocks.f_50723_);
        p.ore2 = state(Blocks.f_152490_);
        p.sub = state(Blocks.f_50080_);
        p.floorBase = state(Blocks.f_50505_);
        p.floorCracked = state(Blocks.f_50080_);
        p.floorAlt1 = state(Blocks.f_50353_);
        p.floorAlt2 = state(Blocks.f_50302_);
        p.emblemCore = state(Blocks.f_50723_);
        p.emblemRing = state(Blocks.f_152490_);
        p.ring6 = state(Blocks.f_50500_);
        p.ring10A = state(Blocks.f_50723_);
        p.ring10B = state(Blocks.f_50541_);
        p.line = state(Blocks.f_50080_);
        p.lineAccent = state(Blocks.f_50541_);
        p.floorLight = state(Blocks.f_50723_);
        p.stain = state(Blocks.f_50500_);
        p.edge = state(Blocks.f_50136_);
        p.wall = state(Blocks.f_50080_);
        p.wallCracked = state(Blocks.f_50723_);
        p.wallAccent = state(Blocks.f_50723_);
        p.wallChisel = state(Blocks.f_50541_);
        p.wallTop = state(Blocks.f_50505_);
        p.post = state(Blocks.f_50732_);
        p.gateFloor = state(Blocks.f_50080_);
        // All three moat roles take f_50016_. dance, abyss, moon, glass, swap and fragile use the
        // same block for these roles.
        p.moatFloor = state(Blocks.f_50016_);
        p.moatFluid = state(Blocks.f_50016_);
        p.moatCrust = state(Blocks.f_50016_);
        p.fill = state(Blocks.f_50080_);
        p.front = state(Blocks.f_50080_);
        p.frontAccent = state(Blocks.f_50723_);
        p.seatA = state(Blocks.f_50731_);
        p.seatB = state(Blocks.f_152560_);
        p.aisleStairs = state(Blocks.f_50707_);
        p.aisleTop = state(Blocks.f_50734_);
        p.standA = state(Blocks.f_50505_);
        p.standACracked = state(Blocks.f_50302_);
        p.standB = state(Blocks.f_50080_);
        p.standBCracked = state(Blocks.f_50723_);
        p.standTop = state(Blocks.f_50723_);
        p.fireBase = state(Blocks.f_50136_);
        p.fire = state(Blocks.f_50084_);
        p.back = state(Blocks.f_50080_);
        p.backAlt = state(Blocks.f_50723_);
        p.pillar = state(Blocks.f_50137_);
        p.pillarAccent = state(Blocks.f_152490_);
        p.light = state(Blocks.f_50723_);
        p.boxBase = state(Blocks.f_50080_);
        p.boxBand = state(Blocks.f_50723_);
        p.boxFloor = state(Blocks.f_50080_);
        p.carpet = state(Blocks.f_50500_);
        p.boxWallA = state(Blocks.f_50723_);
        p.boxWallB = state(Blocks.f_50080_);
        p.boxBack = state(Blocks.f_50505_);
        p.roof = state(Blocks.f_50080_);
        p.roofTop = state(Blocks.f_50730_);
        p.rail = state(Blocks.f_50732_);
        p.throne = state(Blocks.f_50080_);
        p.throneTop = state(Blocks.f_50723_);
        p.towerCore = state(Blocks.f_50080_);
        p.towerShell = state(Blocks.f_50080_);
        p.towerCracked = state(Blocks.f_50723_);
        p.towerRib = state(Blocks.f_50137_);
        p.towerBandA = state(Blocks.f_50723_);
        p.towerBandB = state(Blocks.f_152490_);
        p.towerLowA = state(Blocks.f_50080_);
        p.towerLowB = state(Blocks.f_50730_);
        // basin takes f_50723_, the block also given here to ore1, emblemCore and wallCracked, and
        // basinBottom takes the f_50080_ block. abyss and swap use the same basin pair.
        p.basin = state(Blocks.f_50723_);
        p.basinBottom = state(Blocks.f_50080_);
        p.towerFloor = state(Blocks.f_50080_);
        p.signal = state(Blocks.f_50684_);
        p.battlement = state(Blocks.f_50080_);
        p.battlementTop = state(Blocks.f_50730_);
        return p;
    }

    /**
     * Starts fresh and moves smoke to the block signal starts on. It leaves fire, fireBase,
     * signal, bone, bars and smokeBase at hell values, so its fire pair is the hell pair and not
     * dream()'s.
     */
    public static ArenaPalette titans() {
        var p = new ArenaPalette();
        p.rockA = state(Blocks.f_50069_);
        p.rockB = state(Blocks.f_50334_);
        p.rockC = state(Blocks.f_50652_);
        p.ore1 = state(Blocks.f_49995_);
        p.ore2 = state(Blocks.f_50079_);
        p.sub = state(Blocks.f_50069_);
        p.floorBase = state(Blocks.f_50222_);
        p.floorCracked = state(Blocks.f_50224_);
        p.floorAlt1 = state(Blocks.f_50223_);
        p.floorAlt2 = state(Blocks.f_50387_);
        p.emblemCore = state(Blocks.f_50074_);
        p.emblemRing = state(Blocks.f_50225_);
        p.ring6 = state(Blocks.f_50175_);
        p.ring10A = state(Blocks.f_50074_);
        p.ring10B = state(Blocks.f_50225_);
        p.line = state(Blocks.f_50470_);
        p.lineAccent = state(Blocks.f_50225_);
        p.floorLight = state(Blocks.f_50141_);
        // stain and edge both take f_152544_, and moatCrust takes the same block further down.
        p.stain = state(Blocks.f_152544_);
        p.edge = state(Blocks.f_152544_);
        p.wall = state(Blocks.f_50222_);
        p.wallCracked = state(Blocks.f_50224_);
        p.wallAccent = state(Blocks.f_50074_);
        p.wallChisel = state(Blocks.f_50225_);
        p.wallTop = state(Blocks.f_50470_);
        p.post = state(Blocks.f_50609_);
        p.lantern = state(Blocks.f_50681_);
        p.gateFloor = state(Blocks.f_50470_);
        p.moatFloor = state(Blocks.f_50069_);
        // moatFluid and basin both take f_49990_, while sea keeps its starting block.
        p.moatFluid = state(Blocks.f_49990_);
        p.moatCrust = state(Blocks.f_152544_);
        p.fill = state(Blocks.f_50652_);
        p.front = state(Blocks.f_50222_);
        p.frontAccent = state(Blocks.f_50074_);
        p.seatA = state(Blocks.f_50194_);
        p.seatB = state(Blocks.f_50631_);
        p.aisleStairs = state(Blocks.f_50641_);
        p.aisleTop = state(Blocks.f_50387_);
        p.standA = state(Blocks.f_50222_);
        p.standACracked = state(Blocks.f_50224_);
        p.standB = state(Blocks.f_50223_);
        p.standBCracked = state(Blocks.f_50079_);
        p.standTop = state(Blocks.f_50175_);
        p.smoke = state(Blocks.f_50683_);
        p.back = state(Blocks.f_50222_);
        p.backAlt = state(Blocks.f_50223_);
        p.pillar = state(Blocks.f_50387_);
        p.pillarAccent = state(Blocks.f_50074_);
        p.light = state(Blocks.f_50141_);
        p.boxBase = state(Blocks.f_50222_);
        p.boxBand = state(Blocks.f_50074_);
        p.boxFloor = state(Blocks.f_50387_);
        p.carpet = state(Blocks.f_50504_);
        p.boxWallA = state(Blocks.f_50074_);
        p.boxWallB = state(Blocks.f_50225_);
        p.boxBack = state(Blocks.f_50222_);
        p.roof = state(Blocks.f_50175_);
        p.roofTop = state(Blocks.f_50222_);
        p.rail = state(Blocks.f_50609_);
        p.throne = state(Blocks.f_50074_);
        p.throneTop = state(Blocks.f_50268_);
        p.towerCore = state(Blocks.f_50652_);
        p.towerShell = state(Blocks.f_50222_);
        p.towerCracked = state(Blocks.f_50224_);
        p.towerRib = state(Blocks.f_50387_);
        p.towerBandA = state(Blocks.f_50074_);
        p.towerBandB = state(Blocks.f_50225_);
        p.towerLowA = state(Blocks.f_50652_);
        p.towerLowB = state(Blocks.f_50079_);
        p.basin = state(Blocks.f_49990_);
        p.basinBottom = state(Blocks.f_50386_);
        p.towerFloor = state(Blocks.f_50470_);
        p.battlement = state(Blocks.f_50222_);
        p.battlementTop = state(Blocks.f_50652_);
        return p;
    }

    /**
     * Starts fresh and turns checker on. fireBase, fire and signal are set to dream()'s blocks,
     * and all three moat roles share one block.
     */
    public static ArenaPalette dance() {
        var p = new ArenaPalette();
        p.rockA = state(Blocks.f_50730_);
        p.rockB = state(Blocks.f_50453_);
        p.rockC = state(Blocks.f_50505_);
        p.ore1 = state(Blocks.f_50542_);
        p.ore2 = state(Blocks.f_50136_);
        p.sub = state(Blocks.f_50505_);
        p.checker = true;
        // The four floor roles use two blocks, f_542 style pairs: floorBase and floorCracked both
        // take f_50542_, and floorAlt1 and floorAlt2 both take f_50505_.
        p.floorBase = state(Blocks.f_50542_);
        p.floorCracked = state(Blocks.f_50542_);
        p.floorAlt1 = state(Blocks.f_50505_);
        p.floorAlt2 = state(Blocks.f_50505_);
        p.emblemCore = state(Blocks.f_50453_);
        p.emblemRing = state(Blocks.f_50541_);
        p.ring6 = state(Blocks.f_50526_);
        p.ring10A = state(Blocks.f_50453_);
        p.ring10B = state(Blocks.f_50541_);
        p.line = state(Blocks.f_50542_);
        p.lineAccent = state(Blocks.f_50505_);
        p.floorLight = state(Blocks.f_220860_);
        p.stain = state(Blocks.f_50505_);
        p.edge = state(Blocks.f_50136_);
        p.wall = state(Blocks.f_50453_);
        p.wallCracked = state(Blocks.f_50542_);
        p.wallAccent = state(Blocks.f_50505_);
        p.wallChisel = state(Blocks.f_50541_);
        p.wallTop = state(Blocks.f_50542_);
        p.post = state(Blocks.f_50732_);
        p.gateFloor = state(Blocks.f_50505_);
        p.moatFloor = state(Blocks.f_50016_);
        p.moatFluid = state(Blocks.f_50016_);
        p.moatCrust = state(Blocks.f_50016_);
        p.fill = state(Blocks.f_50505_);
        p.front = state(Blocks.f_50453_);
        p.frontAccent = state(Blocks.f_50505_);
        p.seatA = state(Blocks.f_50284_);
        p.seatB = state(Blocks.f_50731_);
        p.aisleStairs = state(Blocks.f_50707_);
        p.aisleTop = state(Blocks.f_50734_);
        p.standA = state(Blocks.f_50542_);
        p.standACracked = state(Blocks.f_50542_);
        p.standB = state(Blocks.f_50505_);
        p.standBCracked = state(Blocks.f_50505_);
        p.standTop = state(Blocks.f_50453_);
        p.fireBase = state(Blocks.f_50136_);
        p.fire = state(Blocks.f_50084_);
        p.back = state(Blocks.f_50453_);
        p.backAlt = state(Blocks.f_50505_);
        p.pillar = state(Blocks.f_50453_);
        p.pillarAccent = state(Blocks.f_50526_);
        p.light = state(Blocks.f_220860_);
        p.boxBase = state(Blocks.f_50505_);
        p.boxBand = state(Blocks.f_50453_);
        p.boxFloor = state(Blocks.f_50505_);
        p.carpet = state(Blocks.f_50542_);
        p.boxWallA = state(Blocks.f_50453_);
        p.boxWallB = state(Blocks.f_50505_);
        p.boxBack = state(Blocks.f_50505_);
        p.roof = state(Blocks.f_50453_);
        p.roofTop = state(Blocks.f_50505_);
        p.rail = state(Blocks.f_50732_);
        p.throne = state(Blocks.f_50453_);
        p.throneTop = state(Blocks.f_50312_);
        p.towerCore = state(Blocks.f_50453_);
        p.towerShell = state(Blocks.f_50453_);
        p.towerCracked = state(Blocks.f_50542_);
        p.towerRib = state(Blocks.f_50505_);
        p.towerBandA = state(Blocks.f_50541_);
        p.towerBandB = state(Blocks.f_50526_);
        p.towerLowA = state(Blocks.f_50453_);
        p.towerLowB = state(Blocks.f_50505_);
        // basin and basinBottom both take f_50136_, the block this palette also gives to ore2,
        // edge and fireBase.
        p.basin = state(Blocks.f_50136_);
        p.basinBottom = state(Blocks.f_50136_);
        p.towerFloor = state(Blocks.f_50505_);
        p.signal = state(Blocks.f_50684_);
        p.battlement = state(Blocks.f_50453_);
        p.battlementTop = state(Blocks.f_50505_);
        return p;
    }

    /**
     * Starts fresh, sets fireBase, fire and signal to dream()'s blocks and never assigns smoke.
     * Because smoke's default is the block dream() also assigns, abyss ends up with the same four
     * fire-side blocks as a dream-based palette.
     */
    public static ArenaPalette abyss() {
        var p = new ArenaPalette();
        p.rockA = state(Blocks.f_50730_);
        p.rockB = state(Blocks.f_50080_);
        p.rockC = state(Blocks.f_50137_);
        p.ore1 = state(Blocks.f_50723_);
        p.ore2 = state(Blocks.f_220855_);
        p.sub = state(Blocks.f_50730_);
        p.floorBase = state(Blocks.f_50505_);
        p.floorCracked = state(Blocks.f_50730_);
        p.floorAlt1 = state(Blocks.f_50734_);
        p.floorAlt2 = state(Blocks.f_152559_);
        p.emblemCore = state(Blocks.f_50723_);
        p.emblemRing = state(Blocks.f_50330_);
        p.ring6 = state(Blocks.f_220855_);
        p.ring10A = state(Blocks.f_50452_);
        p.ring10B = state(Blocks.f_50080_);
        p.line = state(Blocks.f_220855_);
        p.lineAccent = state(Blocks.f_50330_);
        p.floorLight = state(Blocks.f_50723_);
        p.stain = state(Blocks.f_50452_);
        p.edge = state(Blocks.f_220855_);
        // wall, wallCracked and wallChisel, and front further down, are assigned the same blocks
        // their fields start with, so abyss keeps the hell walls while changing the accents around
        // them.
        p.wall = state(Blocks.f_50735_);
        p.wallCracked = state(Blocks.f_50736_);
        p.wallAccent = state(Blocks.f_50330_);
        p.wallChisel = state(Blocks.f_50737_);
        p.wallTop = state(Blocks.f_50730_);
        p.post = state(Blocks.f_50732_);
        p.gateFloor = state(Blocks.f_50080_);
        p.moatFloor = state(Blocks.f_50016_);
        p.moatFluid = state(Blocks.f_50016_);
        p.moatCrust = state(Blocks.f_50016_);
        p.fill = state(Blocks.f_50730_);
        p.front = state(Blocks.f_50735_);
        p.frontAccent = state(Blocks.f_50330_);
        p.seatA = state(Blocks.f_50731_);
        p.seatB = state(Blocks.f_152560_);
        p.aisleStairs = state(Blocks.f_50707_);
        p.aisleTop = state(Blocks.f_50734_);
        p.standA = state(Blocks.f_50505_);
        p.standACracked = state(Blocks.f_50730_);
        p.standB = state(Blocks.f_50080_);
        p.standBCracked = state(Blocks.f_50723_);
        p.standTop = state(Blocks.f_220855_);
        p.fireBase = state(Blocks.f_50136_);
        p.fire = state(Blocks.f_50084_);
        p.back = state(Blocks.f_50080_);
        p.backAlt = state(Blocks.f_50723_);
        p.pillar = state(Blocks.f_50137_);
        p.pillarAccent = state(Blocks.f_50330_);
        p.light = state(Blocks.f_50723_);
        p.boxBase = state(Blocks.f_50080_);
        p.boxBand = state(Blocks.f_50330_);
        p.boxFloor = state(Blocks.f_50730_);
        p.carpet = state(Blocks.f_50452_);
        p.boxWallA = state(Blocks.f_50723_);
        p.boxWallB = state(Blocks.f_50080_);
        p.boxBack = state(Blocks.f_50505_);
        p.roof = state(Blocks.f_50080_);
        p.roofTop = state(Blocks.f_50730_);
        p.rail = state(Blocks.f_50732_);
        p.throne = state(Blocks.f_50723_);
        p.throneTop = state(Blocks.f_220858_);
        p.towerCore = state(Blocks.f_50730_);
        p.towerShell = state(Blocks.f_50080_);
        p.towerCracked = state(Blocks.f_50723_);
        p.towerRib = state(Blocks.f_50137_);
        p.towerBandA = state(Blocks.f_50330_);
        p.towerBandB = state(Blocks.f_220855_);
        p.towerLowA = state(Blocks.f_50080_);
        p.towerLowB = state(Blocks.f_50730_);
        p.basin = state(Blocks.f_50723_);
        p.basinBottom = state(Blocks.f_50080_);
        p.towerFloor = state(Blocks.f_220855_);
        p.signal = state(Blocks.f_50684_);
        p.battlement = state(Blocks.f_50080_);
        p.battlementTop = state(Blocks.f_50730_);
        return p;
    }

    /**
     * Starts fresh but sets smoke, fireBase, fire and signal to exactly the blocks dream() uses.
     * It also adds bone, bars and smokeBase; sea and chain keep their hell blocks.
     */
    public static ArenaPalette lucid() {
        var p = new ArenaPalette();
        p.rockA = state(Blocks.f_152497_);
        p.rockB = state(Blocks.f_50127_);
        p.rockC = state(Blocks.f_50354_);
        p.ore1 = state(Blocks.f_152490_);
        p.ore2 = state(Blocks.f_50377_);
        p.sub = state(Blocks.f_152497_);
        p.floorBase = state(Blocks.f_50542_);
        p.floorCracked = state(Blocks.f_50498_);
        p.floorAlt1 = state(Blocks.f_50496_);
        p.floorAlt2 = state(Blocks.f_50545_);
        p.emblemCore = state(Blocks.f_50386_);
        p.emblemRing = state(Blocks.f_50492_);
        p.ring6 = state(Blocks.f_50528_);
        p.ring10A = state(Blocks.f_50499_);
        p.ring10B = state(Blocks.f_50494_);
        p.line = state(Blocks.f_50333_);
        p.lineAccent = state(Blocks.f_50282_);
        p.floorLight = state(Blocks.f_220861_);
        p.stain = state(Blocks.f_50495_);
        p.bone = state(Blocks.f_50283_);
        p.edge = state(Blocks.f_50378_);
        p.wall = state(Blocks.f_50492_);
        p.wallCracked = state(Blocks.f_50441_);
        p.wallAccent = state(Blocks.f_50386_);
        p.wallChisel = state(Blocks.f_50282_);
        p.wallTop = state(Blocks.f_50472_);
        p.bars = state(Blocks.f_50185_);
        p.post = state(Blocks.f_50605_);
        p.lantern = state(Blocks.f_50681_);
        p.gateFloor = state(Blocks.f_50472_);
        p.moatFloor = state(Blocks.f_50377_);
        // moatFluid and moatCrust both take f_49990_, which basin also receives further down.
        p.moatFluid = state(Blocks.f_49990_);
        p.moatCrust = state(Blocks.f_49990_);
        p.fill = state(Blocks.f_152497_);
        p.front = state(Blocks.f_50714_);
        p.frontAccent = state(Blocks.f_152490_);
        p.seatA = state(Blocks.f_50442_);
        p.seatB = state(Blocks.f_50284_);
        p.aisleStairs = state(Blocks.f_50381_);
        p.aisleTop = state(Blocks.f_50378_);
        p.standA = state(Blocks.f_50496_);
        p.standACracked = state(Blocks.f_50293_);
        p.standB = state(Blocks.f_50545_);
        p.standBCracked = state(Blocks.f_50290_);
        p.standTop = state(Blocks.f_50494_);
        p.smoke = state(Blocks.f_50684_);
        p.fireBase = state(Blocks.f_50136_);
        p.fire = state(Blocks.f_50084_);
        p.back = state(Blocks.f_50714_);
        p.backAlt = state(Blocks.f_50492_);
        p.pillar = state(Blocks.f_50283_);
        p.pillarAccent = state(Blocks.f_50386_);
        p.light = state(Blocks.f_220861_);
        p.boxBase = state(Blocks.f_50714_);
        p.boxBand = state(Blocks.f_152490_);
        p.boxFloor = state(Blocks.f_50472_);
        p.carpet = state(Blocks.f_50544_);
        p.boxWallA = state(Blocks.f_50203_);
        p.boxWallB = state(Blocks.f_50441_);
        p.boxBack = state(Blocks.f_50283_);
        p.roof = state(Blocks.f_50492_);
        p.roofTop = state(Blocks.f_50714_);
        p.rail = state(Blocks.f_50605_);
        p.throne = state(Blocks.f_152490_);
        p.throneTop = state(Blocks.f_50386_);
        p.towerCore = state(Blocks.f_152497_);
        p.towerShell = state(Blocks.f_50714_);
        p.towerCracked = state(Blocks.f_152497_);
        p.towerRib = state(Blocks.f_50441_);
        p.towerBandA = state(Blocks.f_50386_);
        p.towerBandB = state(Blocks.f_152490_);
        p.towerLowA = state(Blocks.f_152497_);
        p.towerLowB = state(Blocks.f_152490_);
        p.basin = state(Blocks.f_49990_);
        p.basinBottom = state(Blocks.f_50386_);
        p.towerFloor = state(Blocks.f_50472_);
        p.smokeBase = state(Blocks.f_50472_);
        p.signal = state(Blocks.f_50684_);
        p.battlement = state(Blocks.f_50714_);
        p.battlementTop = state(Blocks.f_50492_);
        return p;
    }

    /** The hell palette over a lava bed. */
    public static ArenaPalette rift() {
        // hell() returns a new instance, so setting lavaBed here cannot reach a palette returned
        // by any other hell() call.
        var p = hell();
        p.lavaBed = true;
        // fire and fireBase move to the pair dream() uses, while signal keeps its starting block.
        // rift therefore matches dream() in its fire blocks but not in signal.
        p.fire = state(Blocks.f_50084_);
        p.fireBase = state(Blocks.f_50136_);
        return p;
    }

    /**
     * Builds on dream() and overrides the rock, ore, floor, emblem, ring, wall, moat, seat and
     * main stand roles. The aisle, cracked stand, backAlt, pillarAccent, box, roof, rail, throne,
     * tower, basin and battlement roles are not set. Take clockwork's standACracked as a trace:
     * the constructor gives it state(Blocks.f_50736_), and neither dream() nor this method touches
     * it, so it is returned unchanged.
     */
    public static ArenaPalette clockwork() {
        var p = dream();
        p.rockA = state(Blocks.f_152573_);
        p.rockB = state(Blocks.f_152572_);
        p.rockC = state(Blocks.f_50470_);
        p.ore1 = state(Blocks.f_50074_);
        p.ore2 = state(Blocks.f_50330_);
        p.sub = state(Blocks.f_50470_);
        p.floorBase = state(Blocks.f_152578_);
        p.floorCracked = state(Blocks.f_152577_);
        p.floorAlt1 = state(Blocks.f_152576_);
        p.floorAlt2 = state(Blocks.f_152571_);
        p.emblemCore = state(Blocks.f_50330_);
        p.emblemRing = state(Blocks.f_50074_);
        p.ring6 = state(Blocks.f_152575_);
        p.ring10A = state(Blocks.f_50074_);
        p.ring10B = state(Blocks.f_152574_);
        p.line = state(Blocks.f_50387_);
        p.lineAccent = state(Blocks.f_50074_);
        p.floorLight = state(Blocks.f_220859_);
        p.stain = state(Blocks.f_152574_);
        p.edge = state(Blocks.f_50470_);
        p.wall = state(Blocks.f_152578_);
        p.wallCracked = state(Blocks.f_152577_);
        p.wallAccent = state(Blocks.f_50074_);
        p.wallChisel = state(Blocks.f_50225_);
        p.wallTop = state(Blocks.f_50470_);
        p.post = state(Blocks.f_50609_);
        p.lantern = state(Blocks.f_50681_);
        p.gateFloor = state(Blocks.f_50470_);
        p.moatFloor = state(Blocks.f_50470_);
        // moatFluid takes f_49990_, and sea keeps its starting block, so the moat fluid and sea
        // roles differ in clockwork.
        p.moatFluid = state(Blocks.f_49990_);
        p.moatCrust = state(Blocks.f_152574_);
        p.fill = state(Blocks.f_50069_);
        p.front = state(Blocks.f_152578_);
        p.frontAccent = state(Blocks.f_50074_);
        p.seatA = state(Blocks.f_152582_);
        p.seatB = state(Blocks.f_50194_);
        p.standA = state(Blocks.f_50222_);
        p.standB = state(Blocks.f_152571_);
        p.standTop = state(Blocks.f_50074_);
        p.back = state(Blocks.f_50222_);
        p.pillar = state(Blocks.f_152578_);
        p.light = state(Blocks.f_220859_);
        return p;
    }

    /**
     * Builds on dream() and overrides roughly the same roles as clockwork, but it never assigns
     * ore1 or ore2, so both ores keep their hell blocks. The box, tower, aisle and throne roles
     * also fall back to hell.
     */
    public static ArenaPalette minefield() {
        var p = dream();
        p.rockA = state(Blocks.f_50062_);
        p.rockB = state(Blocks.f_50352_);
        p.rockC = state(Blocks.f_50394_);
        p.sub = state(Blocks.f_50062_);
        p.floorBase = state(Blocks.f_50471_);
        p.floorCracked = state(Blocks.f_50062_);
        p.floorAlt1 = state(Blocks.f_50064_);
        p.floorAlt2 = state(Blocks.f_50352_);
        p.emblemCore = state(Blocks.f_50301_);
        p.emblemRing = state(Blocks.f_50291_);
        p.ring6 = state(Blocks.f_50288_);
        p.ring10A = state(Blocks.f_50394_);
        p.ring10B = state(Blocks.f_50063_);
        p.line = state(Blocks.f_50396_);
        p.lineAccent = state(Blocks.f_50301_);
        p.floorLight = state(Blocks.f_220859_);
        p.stain = state(Blocks.f_50546_);
        p.edge = state(Blocks.f_50062_);
        p.wall = state(Blocks.f_50062_);
        p.wallCracked = state(Blocks.f_50064_);
        p.wallAccent = state(Blocks.f_50301_);
        p.wallChisel = state(Blocks.f_50063_);
        p.wallTop = state(Blocks.f_50471_);
        p.post = state(Blocks.f_50613_);
        p.lantern = state(Blocks.f_50681_);
        p.gateFloor = state(Blocks.f_50471_);
        // moatFloor takes f_49992_, the block pirate uses for rockB.
        p.moatFloor = state(Blocks.f_49992_);
        p.moatFluid = state(Blocks.f_49990_);
        p.moatCrust = state(Blocks.f_50128_);
        p.fill = state(Blocks.f_50062_);
        p.front = state(Blocks.f_50064_);
        p.frontAccent = state(Blocks.f_50301_);
        p.seatA = state(Blocks.f_50263_);
        p.seatB = state(Blocks.f_50397_);
        p.standA = state(Blocks.f_50062_);
        p.standB = state(Blocks.f_50352_);
        p.standTop = state(Blocks.f_50471_);
        p.back = state(Blocks.f_50062_);
        p.pillar = state(Blocks.f_50063_);
        p.light = state(Blocks.f_220859_);
        return p;
    }

    /**
     * Builds on dream() with no ore changes. f_50745_ goes to sub, floorBase, floorAlt2, ring10B,
     * edge, wall, wallTop, gateFloor, front and standA, so one block forms most of mimic's ground
     * and walls.
     */
    public static ArenaPalette mimic() {
        var p = dream();
        p.rockA = state(Blocks.f_152589_);
        p.rockB = state(Blocks.f_50004_);
        p.rockC = state(Blocks.f_152550_);
        p.sub = state(Blocks.f_50745_);
        p.floorBase = state(Blocks.f_50745_);
        p.floorCracked = state(Blocks.f_50049_);
        p.floorAlt1 = state(Blocks.f_50741_);
        p.floorAlt2 = state(Blocks.f_50745_);
        p.emblemCore = state(Blocks.f_50074_);
        p.emblemRing = state(Blocks.f_152600_);
        p.ring6 = state(Blocks.f_50706_);
        p.ring10A = state(Blocks.f_50074_);
        p.ring10B = state(Blocks.f_50745_);
        p.line = state(Blocks.f_50045_);
        p.lineAccent = state(Blocks.f_50074_);
        p.floorLight = state(Blocks.f_50141_);
        p.stain = state(Blocks.f_152600_);
        p.edge = state(Blocks.f_50745_);
        p.wall = state(Blocks.f_50745_);
        p.wallCracked = state(Blocks.f_50049_);
        p.wallAccent = state(Blocks.f_50074_);
        p.wallChisel = state(Blocks.f_50706_);
        p.wallTop = state(Blocks.f_50745_);
        p.post = state(Blocks.f_50483_);
        p.lantern = state(Blocks.f_50681_);
        p.gateFloor = state(Blocks.f_50745_);
        p.moatFloor = state(Blocks.f_152550_);
        p.moatFluid = state(Blocks.f_49990_);
        // moatCrust takes f_50074_, the same block given to emblemCore, ring10A, lineAccent,
        // wallAccent, frontAccent and standTop here.
        p.moatCrust = state(Blocks.f_50074_);
        p.fill = state(Blocks.f_152550_);
        p.front = state(Blocks.f_50745_);
        p.frontAccent = state(Blocks.f_50074_);
        p.seatA = state(Blocks.f_50373_);
        p.seatB = state(Blocks.f_50269_);
        p.standA = state(Blocks.f_50745_);
        p.standB = state(Blocks.f_50741_);
        p.standTop = state(Blocks.f_50074_);
        p.back = state(Blocks.f_152589_);
        p.pillar = state(Blocks.f_50004_);
        p.light = state(Blocks.f_50141_);
        return p;
    }

    /**
     * Builds on dream() and leaves ores, aisles, boxes, towers and battlements at hell values.
     * Several assignments here, namely floorLight, moatFluid, moatCrust, fill and light, hand a
     * role the very block it already started with.
     */
    public static ArenaPalette bloodmoon() {
        var p = dream();
        p.rockA = state(Blocks.f_50452_);
        p.rockB = state(Blocks.f_50451_);
        p.rockC = state(Blocks.f_50699_);
        p.sub = state(Blocks.f_50452_);
        p.floorBase = state(Blocks.f_50504_);
        p.floorCracked = state(Blocks.f_50301_);
        p.floorAlt1 = state(Blocks.f_50452_);
        p.floorAlt2 = state(Blocks.f_50451_);
        p.emblemCore = state(Blocks.f_50330_);
        p.emblemRing = state(Blocks.f_50723_);
        p.ring6 = state(Blocks.f_50655_);
        p.ring10A = state(Blocks.f_50330_);
        p.ring10B = state(Blocks.f_50452_);
        p.line = state(Blocks.f_50655_);
        p.lineAccent = state(Blocks.f_50330_);
        p.floorLight = state(Blocks.f_50701_);
        p.stain = state(Blocks.f_50451_);
        p.edge = state(Blocks.f_50452_);
        p.wall = state(Blocks.f_50452_);
        p.wallCracked = state(Blocks.f_50451_);
        p.wallAccent = state(Blocks.f_50330_);
        p.wallChisel = state(Blocks.f_50723_);
        p.wallTop = state(Blocks.f_50655_);
        p.post = state(Blocks.f_50612_);
        p.lantern = state(Blocks.f_50681_);
        p.gateFloor = state(Blocks.f_50655_);
        p.moatFloor = state(Blocks.f_50452_);
        p.moatFluid = state(Blocks.f_49991_);
        p.moatCrust = state(Blocks.f_50450_);
        p.fill = state(Blocks.f_50134_);
        p.front = state(Blocks.f_50452_);
        p.frontAccent = state(Blocks.f_50330_);
        p.seatA = state(Blocks.f_50640_);
        p.seatB = state(Blocks.f_50667_);
        p.standA = state(Blocks.f_50452_);
        p.standB = state(Blocks.f_50655_);
        p.standTop = state(Blocks.f_50330_);
        p.back = state(Blocks.f_50452_);
        p.pillar = state(Blocks.f_50695_);
        p.light = state(Blocks.f_50701_);
        return p;
    }

    /**
     * Builds on dream() and, like clockwork's siblings, leaves ores, aisles, cracked stands,
     * boxes, towers and battlements at the hell values.
     */
    public static ArenaPalette library() {
        var p = dream();
        p.rockA = state(Blocks.f_50078_);
        p.rockB = state(Blocks.f_50745_);
        p.rockC = state(Blocks.f_152559_);
        p.sub = state(Blocks.f_50745_);
        p.floorBase = state(Blocks.f_50745_);
        p.floorCracked = state(Blocks.f_50741_);
        p.floorAlt1 = state(Blocks.f_50049_);
        p.floorAlt2 = state(Blocks.f_50346_.m_49966_().m_60713_(Blocks.f_50346_) ? Blocks.f_50104_ : Blocks.f_50104_);
        p.emblemCore = state(Blocks.f_152490_);
        p.emblemRing = state(Blocks.f_152491_);
        p.ring6 = state(Blocks.f_50104_);
        p.ring10A = state(Blocks.f_152490_);
        p.ring10B = state(Blocks.f_50078_);
        p.line = state(Blocks.f_50741_);
        p.lineAccent = state(Blocks.f_152490_);
        p.floorLight = state(Blocks.f_220861_);
        p.stain = state(Blocks.f_50104_);
        p.edge = state(Blocks.f_50078_);
        p.wall = state(Blocks.f_50078_);
        p.wallCracked = state(Blocks.f_50745_);
        p.wallAccent = state(Blocks.f_152490_);
        p.wallChisel = state(Blocks.f_244299_);
        p.wallTop = state(Blocks.f_50745_);
        p.post = state(Blocks.f_50483_);
        p.lantern = state(Blocks.f_50682_);
        p.gateFloor = state(Blocks.f_50745_);
        p.moatFloor = state(Blocks.f_152559_);
        p.moatFluid = state(Blocks.f_49990_);
        // moatCrust takes f_152490_, which also goes to emblemCore, ring10A, lineAccent,
        // wallAccent, frontAccent and standTop in this palette.
        p.moatCrust = state(Blocks.f_152490_);
        p.fill = state(Blocks.f_50745_);
        p.front = state(Blocks.f_50078_);
        p.frontAccent = state(Blocks.f_152490_);
        p.seatA = state(Blocks.f_50373_);
        p.seatB = state(Blocks.f_50269_);
        p.standA = state(Blocks.f_50078_);
        p.standB = state(Blocks.f_50745_);
        p.standTop = state(Blocks.f_152490_);
        p.back = state(Blocks.f_50078_);
        p.pillar = state(Blocks.f_50004_);
        p.light = state(Blocks.f_220861_);
        return p;
    }

    /**
     * Builds on dream() and changes only the sea, rock, ore, floor, emblem, ring, line,
     * floorLight, stain, edge, post, lantern and fire roles. Walls, seats, stands, boxes and
     * towers therefore keep the hell blocks. signal keeps dream()'s block.
     */
    public static ArenaPalette pirate() {
        var p = dream();
        p.sea = state(Blocks.f_49990_);
        p.rockA = state(Blocks.f_50062_);
        p.rockB = state(Blocks.f_49992_);
        p.rockC = state(Blocks.f_50377_);
        p.ore1 = state(Blocks.f_50378_);
        p.ore2 = state(Blocks.f_50074_);
        p.sub = state(Blocks.f_50741_);
        p.floorBase = state(Blocks.f_50741_);
        p.floorCracked = state(Blocks.f_50705_);
        p.floorAlt1 = state(Blocks.f_50045_);
        p.floorAlt2 = state(Blocks.f_50741_);
        p.emblemCore = state(Blocks.f_50074_);
        p.emblemRing = state(Blocks.f_50618_);
        p.ring6 = state(Blocks.f_50705_);
        p.ring10A = state(Blocks.f_50044_);
        p.ring10B = state(Blocks.f_50741_);
        p.line = state(Blocks.f_50045_);
        p.lineAccent = state(Blocks.f_50705_);
        p.floorLight = state(Blocks.f_50386_);
        p.stain = state(Blocks.f_50705_);
        p.edge = state(Blocks.f_50044_);
        p.post = state(Blocks.f_50132_);
        p.lantern = state(Blocks.f_50681_);
        // These assignments run after dream(), so they replace its fire pair. fire takes the block
        // signal starts on, and fireBase takes the block rockA was given above.
        p.fire = state(Blocks.f_50683_);
        p.fireBase = state(Blocks.f_50062_);
        return p;
    }

    /**
     * Builds on dream(), replaces sea and sets most structural roles. pillarAccent, the box, roof,
     * rail and throne roles, towerLowA, towerLowB and smokeBase are left at their hell blocks.
     */
    public static ArenaPalette blizzard() {
        var p = dream();
        p.sea = state(Blocks.f_50126_);
        p.rockA = state(Blocks.f_50354_);
        p.rockB = state(Blocks.f_50127_);
        p.rockC = state(Blocks.f_50069_);
        p.ore1 = state(Blocks.f_50568_);
        p.ore2 = state(Blocks.f_50089_);
        p.sub = state(Blocks.f_50354_);
        p.floorBase = state(Blocks.f_50127_);
        p.floorCracked = state(Blocks.f_50354_);
        p.floorAlt1 = state(Blocks.f_50568_);
        p.floorAlt2 = state(Blocks.f_50127_);
        p.emblemCore = state(Blocks.f_50568_);
        p.emblemRing = state(Blocks.f_50354_);
        p.ring6 = state(Blocks.f_50542_);
        p.ring10A = state(Blocks.f_50354_);
        p.ring10B = state(Blocks.f_50127_);
        p.line = state(Blocks.f_50542_);
        p.lineAccent = state(Blocks.f_50568_);
        p.floorLight = state(Blocks.f_50386_);
        p.stain = state(Blocks.f_50354_);
        p.edge = state(Blocks.f_50127_);
        p.post = state(Blocks.f_50479_);
        p.lantern = state(Blocks.f_50682_);
        p.wall = state(Blocks.f_50354_);
        p.wallCracked = state(Blocks.f_50127_);
        p.wallAccent = state(Blocks.f_50568_);
        p.wallChisel = state(Blocks.f_50714_);
        p.wallTop = state(Blocks.f_50127_);
        p.gateFloor = state(Blocks.f_50354_);
        p.moatFloor = state(Blocks.f_50354_);
        p.moatFluid = state(Blocks.f_49990_);
        // moatCrust takes f_50126_, the block sea was set to at the top of this method.
        p.moatCrust = state(Blocks.f_50126_);
        p.fill = state(Blocks.f_50127_);
        p.front = state(Blocks.f_50354_);
        p.frontAccent = state(Blocks.f_50568_);
        p.seatA = state(Blocks.f_50269_);
        p.seatB = state(Blocks.f_50284_);
        // aisleStairs takes f_50269_, the same block as seatA.
        p.aisleStairs = state(Blocks.f_50269_);
        p.aisleTop = state(Blocks.f_50127_);
        p.standA = state(Blocks.f_50127_);
        p.standACracked = state(Blocks.f_50354_);
        p.standB = state(Blocks.f_50542_);
        p.standBCracked = state(Blocks.f_50127_);
        p.standTop = state(Blocks.f_50568_);
        p.back = state(Blocks.f_50354_);
        p.backAlt = state(Blocks.f_50127_);
        p.pillar = state(Blocks.f_50000_);
        p.light = state(Blocks.f_50386_);
        p.towerCore = state(Blocks.f_50127_);
        p.towerShell = state(Blocks.f_50354_);
        p.towerCracked = state(Blocks.f_50127_);
        p.towerRib = state(Blocks.f_50000_);
        p.towerBandA = state(Blocks.f_50568_);
        p.towerBandB = state(Blocks.f_50542_);
        p.basin = state(Blocks.f_49990_);
        p.basinBottom = state(Blocks.f_50354_);
        p.towerFloor = state(Blocks.f_50741_);
        p.battlement = state(Blocks.f_50354_);
        p.battlementTop = state(Blocks.f_50127_);
        return p;
    }

    /**
     * Builds on dream(), replaces sea and turns checker on. It changes only the ground, emblem,
     * ring, line, floorLight, stain, edge, post and lantern roles, so walls, seats, stands, boxes
     * and towers keep hell blocks.
     */
    public static ArenaPalette circus() {
        var p = dream();
        p.sea = state(Blocks.f_50016_);
        p.checker = true;
        p.rockA = state(Blocks.f_50542_);
        p.rockB = state(Blocks.f_50504_);
        p.rockC = state(Blocks.f_50494_);
        p.ore1 = state(Blocks.f_50501_);
        p.ore2 = state(Blocks.f_50495_);
        p.sub = state(Blocks.f_50542_);
        // floorBase and floorAlt2 share f_50108_, while floorCracked and floorAlt1 share f_50041_.
        // This pairs the floor roles differently from dance, party and swap.
        p.floorBase = state(Blocks.f_50108_);
        p.floorCracked = state(Blocks.f_50041_);
        p.floorAlt1 = state(Blocks.f_50041_);
        p.floorAlt2 = state(Blocks.f_50108_);
        p.emblemCore = state(Blocks.f_50716_);
        p.emblemRing = state(Blocks.f_50494_);
        p.ring6 = state(Blocks.f_50501_);
        p.ring10A = state(Blocks.f_50098_);
        p.ring10B = state(Blocks.f_50099_);
        p.line = state(Blocks.f_50494_);
        p.lineAccent = state(Blocks.f_50501_);
        p.floorLight = state(Blocks.f_220861_);
        p.stain = state(Blocks.f_50100_);
        p.edge = state(Blocks.f_50494_);
        p.post = state(Blocks.f_50480_);
        p.lantern = state(Blocks.f_50681_);
        return p;
    }

    /**
     * Builds on dream() and reaches the same roles as circus without setting checker: sea, ground,
     * emblem, rings, line, floorLight, stain, edge, post and lantern. Everything else comes from
     * dream() or hell.
     */
    public static ArenaPalette haunted() {
        var p = dream();
        p.sea = state(Blocks.f_50016_);
        p.rockA = state(Blocks.f_152550_);
        p.rockB = state(Blocks.f_152551_);
        p.rockC = state(Blocks.f_50079_);
        p.ore1 = state(Blocks.f_220855_);
        p.ore2 = state(Blocks.f_50136_);
        p.sub = state(Blocks.f_152550_);
        p.floorBase = state(Blocks.f_152559_);
        p.floorCracked = state(Blocks.f_152595_);
        p.floorAlt1 = state(Blocks.f_152555_);
        p.floorAlt2 = state(Blocks.f_50223_);
        p.emblemCore = state(Blocks.f_220855_);
        p.emblemRing = state(Blocks.f_50136_);
        p.ring6 = state(Blocks.f_152589_);
        p.ring10A = state(Blocks.f_152594_);
        p.ring10B = state(Blocks.f_152559_);
        p.line = state(Blocks.f_50734_);
        p.lineAccent = state(Blocks.f_220855_);
        p.floorLight = state(Blocks.f_220860_);
        p.stain = state(Blocks.f_220855_);
        p.edge = state(Blocks.f_50745_);
        p.post = state(Blocks.f_50483_);
        p.lantern = state(Blocks.f_50682_);
        return p;
    }

    /**
     * Builds on dream(), replaces sea and sets checker. Its four floor roles use three blocks,
     * because only floorBase and floorAlt2 share one (f_50505_).
     */
    public static ArenaPalette turbo() {
        var p = dream();
        p.sea = state(Blocks.f_50016_);
        p.checker = true;
        p.rockA = state(Blocks.f_50497_);
        p.rockB = state(Blocks.f_50505_);
        p.rockC = state(Blocks.f_50470_);
        p.ore1 = state(Blocks.f_50494_);
        p.ore2 = state(Blocks.f_50075_);
        p.sub = state(Blocks.f_50497_);
        p.floorBase = state(Blocks.f_50505_);
        p.floorCracked = state(Blocks.f_50497_);
        p.floorAlt1 = state(Blocks.f_50494_);
        p.floorAlt2 = state(Blocks.f_50505_);
        p.emblemCore = state(Blocks.f_50074_);
        p.emblemRing = state(Blocks.f_50494_);
        p.ring6 = state(Blocks.f_50542_);
        p.ring10A = state(Blocks.f_50494_);
        p.ring10B = state(Blocks.f_50505_);
        p.line = state(Blocks.f_50542_);
        p.lineAccent = state(Blocks.f_50494_);
        p.floorLight = state(Blocks.f_220859_);
        p.stain = state(Blocks.f_50497_);
        p.edge = state(Blocks.f_50542_);
        // post takes f_50183_, the block bars starts on. Since bars is not reassigned, bars and
        // post hold the same block in turbo.
        p.post = state(Blocks.f_50183_);
        p.lantern = state(Blocks.f_50681_);
        return p;
    }

    /** The default palette with the market flag set. */
    public static ArenaPalette market() {
        var p = new ArenaPalette();
        p.market = true;
        return p;
    }

    /**
     * Starts fresh rather than from dream() and sets endless. lantern, fire, smoke and signal all
     * take f_50489_. No seat, stand, box, tower, basin, moat or battlement role is assigned, so
     * those keep the hell blocks.
     */
    public static ArenaPalette end() {
        var p = new ArenaPalette();
        p.endless = true;
        p.rockA = state(Blocks.f_50259_);
        p.rockB = state(Blocks.f_50443_);
        p.rockC = state(Blocks.f_50259_);
        p.ore1 = state(Blocks.f_50080_);
        p.ore2 = state(Blocks.f_50723_);
        p.sub = state(Blocks.f_50259_);
        p.floorBase = state(Blocks.f_50443_);
        p.floorCracked = state(Blocks.f_50259_);
        p.floorAlt1 = state(Blocks.f_50492_);
        p.floorAlt2 = state(Blocks.f_50443_);
        p.emblemCore = state(Blocks.f_50723_);
        p.emblemRing = state(Blocks.f_50080_);
        p.ring6 = state(Blocks.f_50441_);
        p.ring10A = state(Blocks.f_50492_);
        p.ring10B = state(Blocks.f_50080_);
        p.line = state(Blocks.f_50492_);
        p.lineAccent = state(Blocks.f_50441_);
        p.floorLight = state(Blocks.f_220861_);
        p.stain = state(Blocks.f_50080_);
        p.bone = state(Blocks.f_50443_);
        p.edge = state(Blocks.f_50259_);
        p.wall = state(Blocks.f_50492_);
        p.wallCracked = state(Blocks.f_50443_);
        p.wallAccent = state(Blocks.f_50080_);
        p.wallChisel = state(Blocks.f_50441_);
        p.wallTop = state(Blocks.f_50492_);
        p.post = state(Blocks.f_50614_);
        p.lantern = state(Blocks.f_50489_);
        p.gateFloor = state(Blocks.f_50492_);
        // fireBase takes f_50080_, the block ore1, emblemRing, ring10B, stain and wallAccent
        // received above.
        p.fireBase = state(Blocks.f_50080_);
        p.fire = state(Blocks.f_50489_);
        p.smoke = state(Blocks.f_50489_);
        p.signal = state(Blocks.f_50489_);
        return p;
    }

    /** Shared base of the dream palettes: their fire, smoke and signal blocks. */
    private static ArenaPalette dream() {
        // Starts fresh, so any field not set below keeps its hell value. smoke is set to the block
        // it already starts on, which means the result differs from hell() only in fireBase, fire
        // and signal. Dream-based factories assign their own roles after this call, so their later
        // writes, such as syrup and chicken resetting smoke and signal or pirate replacing fire,
        // override these values.
        var p = new ArenaPalette();
        p.fireBase = state(Blocks.f_50136_);
        p.fire = state(Blocks.f_50084_);
        p.smoke = state(Blocks.f_50684_);
        p.signal = state(Blocks.f_50684_);
        return p;
    }

    /**
     * Builds on dream() and sets nearly every role, including bone, bars and smokeBase. sea and
     * chain keep their hell blocks, and smoke, fire, fireBase and signal keep what dream() gave
     * them.
     */
    public static ArenaPalette moon() {
        var p = dream();
        p.rockA = state(Blocks.f_152497_);
        p.rockB = state(Blocks.f_152496_);
        p.rockC = state(Blocks.f_152597_);
        p.ore1 = state(Blocks.f_50386_);
        p.ore2 = state(Blocks.f_50075_);
        p.sub = state(Blocks.f_152496_);
        p.floorBase = state(Blocks.f_50498_);
        p.floorCracked = state(Blocks.f_152496_);
        p.floorAlt1 = state(Blocks.f_152497_);
        p.floorAlt2 = state(Blocks.f_152597_);
        p.emblemCore = state(Blocks.f_50060_);
        p.emblemRing = state(Blocks.f_50545_);
        p.ring6 = state(Blocks.f_50542_);
        p.ring10A = state(Blocks.f_50497_);
        p.ring10B = state(Blocks.f_152555_);
        p.line = state(Blocks.f_50470_);
        p.lineAccent = state(Blocks.f_50225_);
        p.floorLight = state(Blocks.f_50386_);
        p.stain = state(Blocks.f_152597_);
        p.bone = state(Blocks.f_50283_);
        p.edge = state(Blocks.f_152496_);
        p.wall = state(Blocks.f_50542_);
        p.wallCracked = state(Blocks.f_50498_);
        p.wallAccent = state(Blocks.f_50386_);
        p.wallChisel = state(Blocks.f_50075_);
        p.wallTop = state(Blocks.f_50470_);
        p.bars = state(Blocks.f_50183_);
        p.post = state(Blocks.f_50611_);
        p.lantern = state(Blocks.f_50681_);
        p.gateFloor = state(Blocks.f_50470_);
        // All three moat roles take f_50016_, as in shadow, dance, abyss, glass, swap and fragile.
        p.moatFloor = state(Blocks.f_50016_);
        p.moatFluid = state(Blocks.f_50016_);
        p.moatCrust = state(Blocks.f_50016_);
        p.fill = state(Blocks.f_152496_);
        p.front = state(Blocks.f_50542_);
        p.frontAccent = state(Blocks.f_50545_);
        p.seatA = state(Blocks.f_50637_);
        p.seatB = state(Blocks.f_50635_);
        p.aisleStairs = state(Blocks.f_50639_);
        p.aisleTop = state(Blocks.f_50387_);
        p.standA = state(Blocks.f_50542_);
        p.standACracked = state(Blocks.f_152497_);
        p.standB = state(Blocks.f_50498_);
        p.standBCracked = state(Blocks.f_152496_);
        p.standTop = state(Blocks.f_50075_);
        p.back = state(Blocks.f_50542_);
        p.backAlt = state(Blocks.f_50498_);
        p.pillar = state(Blocks.f_50075_);
        p.pillarAccent = state(Blocks.f_50386_);
        p.light = state(Blocks.f_50386_);
        p.boxBase = state(Blocks.f_50542_);
        p.boxBand = state(Blocks.f_50545_);
        p.boxFloor = state(Blocks.f_50470_);
        p.carpet = state(Blocks.f_50501_);
        p.boxWallA = state(Blocks.f_50203_);
        p.boxWallB = state(Blocks.f_50075_);
        p.boxBack = state(Blocks.f_50542_);
        p.roof = state(Blocks.f_50075_);
        p.roofTop = state(Blocks.f_50542_);
        p.rail = state(Blocks.f_50611_);
        p.throne = state(Blocks.f_50075_);
        p.throneTop = state(Blocks.f_50386_);
        p.towerCore = state(Blocks.f_152496_);
        p.towerShell = state(Blocks.f_50542_);
        p.towerCracked = state(Blocks.f_50498_);
        p.towerRib = state(Blocks.f_50075_);
        p.towerBandA = state(Blocks.f_50545_);
        p.towerBandB = state(Blocks.f_50386_);
        p.towerLowA = state(Blocks.f_152496_);
        p.towerLowB = state(Blocks.f_152597_);
        // basin takes f_50386_, the block also given to ore1, floorLight, wallAccent,
        // pillarAccent, light, throneTop and towerBandB in moon.
        p.basin = state(Blocks.f_50386_);
        p.basinBottom = state(Blocks.f_50075_);
        p.towerFloor = state(Blocks.f_50470_);
        p.smokeBase = state(Blocks.f_50470_);
        p.battlement = state(Blocks.f_50542_);
        p.battlementTop = state(Blocks.f_50075_);
        return p;
    }

    public static ArenaPalette syrup() {
        // smoke and signal are reassigned right after dream() to the block signal starts on, so
        // the values dream() set for them do not survive. fireBase and fire keep dream()'s pair.
        var p = dream();
        p.smoke = state(Blocks.f_50683_);
        p.signal = state(Blocks.f_50683_);
        p.rockA = state(Blocks.f_50352_);
        p.rockB = state(Blocks.f_50291_);
        p.rockC = state(Blocks.f_50288_);
        p.ore1 = state(Blocks.f_50720_);
        p.ore2 = state(Blocks.f_50074_);
        p.sub = state(Blocks.f_50062_);
        // floorBase and floorAlt1 share f_50719_, and floorCracked and floorAlt2 share f_50720_.
        // checker stays false, though, so these pairs are separate from the checker palettes.
        p.floorBase = state(Blocks.f_50719_);
        p.floorCracked = state(Blocks.f_50720_);
        p.floorAlt1 = state(Blocks.f_50719_);
        p.floorAlt2 = state(Blocks.f_50720_);
        p.emblemCore = state(Blocks.f_50720_);
        p.emblemRing = state(Blocks.f_50530_);
        p.ring6 = state(Blocks.f_50543_);
        p.ring10A = state(Blocks.f_50494_);
        p.ring10B = state(Blocks.f_50720_);
        p.line = state(Blocks.f_50720_);
        p.lineAccent = state(Blocks.f_50530_);
        p.floorLight = state(Blocks.f_220859_);
        p.stain = state(Blocks.f_50719_);
        p.bone = state(Blocks.f_50335_);
        p.edge = state(Blocks.f_50720_);
        p.wall = state(Blocks.f_50720_);
        p.wallCracked = state(Blocks.f_50291_);
        p.wallAccent = state(Blocks.f_220859_);
        p.wallChisel = state(Blocks.f_50530_);
        p.wallTop = state(Blocks.f_50471_);
        p.bars = state(Blocks.f_50132_);
        p.post = state(Blocks.f_50613_);
        p.lantern = state(Blocks.f_50681_);
        p.gateFloor = state(Blocks.f_50471_);
        p.moatFloor = state(Blocks.f_50720_);
        p.moatFluid = state(Blocks.f_49990_);
        p.moatCrust = state(Blocks.f_50719_);
        p.fill = state(Blocks.f_50062_);
        p.front = state(Blocks.f_50720_);
        p.frontAccent = state(Blocks.f_50530_);
        p.seatA = state(Blocks.f_50263_);
        p.seatB = state(Blocks.f_50636_);
        p.aisleStairs = state(Blocks.f_50270_);
        p.aisleTop = state(Blocks.f_50742_);
        p.standA = state(Blocks.f_50494_);
        p.standACracked = state(Blocks.f_50291_);
        p.standB = state(Blocks.f_50543_);
        p.standBCracked = state(Blocks.f_50288_);
        p.standTop = state(Blocks.f_50720_);
        p.back = state(Blocks.f_50062_);
        p.backAlt = state(Blocks.f_50720_);
        p.pillar = state(Blocks.f_50064_);
        p.pillarAccent = state(Blocks.f_220859_);
        p.light = state(Blocks.f_220859_);
        p.boxBase = state(Blocks.f_50064_);
        p.boxBand = state(Blocks.f_50074_);
        p.boxFloor = state(Blocks.f_50471_);
        p.carpet = state(Blocks.f_50543_);
        p.boxWallA = state(Blocks.f_50720_);
        p.boxWallB = state(Blocks.f_50204_);
        p.boxBack = state(Blocks.f_50719_);
        p.roof = state(Blocks.f_50720_);
        p.roofTop = state(Blocks.f_50494_);
        p.rail = state(Blocks.f_50613_);
        p.throne = state(Blocks.f_50074_);
        p.throneTop = state(Blocks.f_50719_);
        p.towerCore = state(Blocks.f_50062_);
        p.towerShell = state(Blocks.f_50720_);
        p.towerCracked = state(Blocks.f_50291_);
        p.towerRib = state(Blocks.f_50064_);
        p.towerBandA = state(Blocks.f_50074_);
        p.towerBandB = state(Blocks.f_50530_);
        p.towerLowA = state(Blocks.f_50352_);
        p.towerLowB = state(Blocks.f_50291_);
        p.basin = state(Blocks.f_49990_);
        p.basinBottom = state(Blocks.f_50719_);
        p.towerFloor = state(Blocks.f_50720_);
        p.battlement = state(Blocks.f_50720_);
        p.battlementTop = state(Blocks.f_50062_);
        return p;
    }

    /**
     * Opens like syrup: smoke and signal are moved after dream() back to the block signal starts
     * on. smokeBase and sea are never assigned, so they keep hell blocks.
     */
    public static ArenaPalette chicken() {
        var p = dream();
        p.smoke = state(Blocks.f_50683_);
        p.signal = state(Blocks.f_50683_);
        p.rockA = state(Blocks.f_50493_);
        p.rockB = state(Blocks.f_50546_);
        p.rockC = state(Blocks.f_220843_);
        p.ore1 = state(Blocks.f_50335_);
        p.ore2 = state(Blocks.f_152544_);
        p.sub = state(Blocks.f_50493_);
        p.floorBase = state(Blocks.f_152544_);
        p.floorCracked = state(Blocks.f_50546_);
        p.floorAlt1 = state(Blocks.f_152549_);
        p.floorAlt2 = state(Blocks.f_50335_);
        p.emblemCore = state(Blocks.f_50335_);
        p.emblemRing = state(Blocks.f_50098_);
        p.ring6 = state(Blocks.f_50041_);
        p.ring10A = state(Blocks.f_50705_);
        p.ring10B = state(Blocks.f_50741_);
        p.line = state(Blocks.f_220844_);
        p.lineAccent = state(Blocks.f_50705_);
        p.floorLight = state(Blocks.f_50701_);
        p.stain = state(Blocks.f_50546_);
        p.bone = state(Blocks.f_50335_);
        p.edge = state(Blocks.f_50599_);
        p.wall = state(Blocks.f_50705_);
        p.wallCracked = state(Blocks.f_50741_);
        p.wallAccent = state(Blocks.f_50335_);
        p.wallChisel = state(Blocks.f_50010_);
        p.wallTop = state(Blocks.f_50705_);
        // bars and post both take f_50132_, and rail takes it again further down, so all three
        // rail-like roles share one block in chicken.
        p.bars = state(Blocks.f_50132_);
        p.post = state(Blocks.f_50132_);
        p.lantern = state(Blocks.f_50681_);
        p.gateFloor = state(Blocks.f_50705_);
        p.moatFloor = state(Blocks.f_220864_);
        p.moatFluid = state(Blocks.f_49990_);
        p.moatCrust = state(Blocks.f_49990_);
        p.fill = state(Blocks.f_220843_);
        p.front = state(Blocks.f_50705_);
        p.frontAccent = state(Blocks.f_50335_);
        p.seatA = state(Blocks.f_50086_);
        p.seatB = state(Blocks.f_50269_);
        p.aisleStairs = state(Blocks.f_50270_);
        p.aisleTop = state(Blocks.f_50742_);
        p.standA = state(Blocks.f_50041_);
        p.standACracked = state(Blocks.f_50335_);
        p.standB = state(Blocks.f_50098_);
        p.standBCracked = state(Blocks.f_50042_);
        p.standTop = state(Blocks.f_50108_);
        p.back = state(Blocks.f_50741_);
        p.backAlt = state(Blocks.f_50705_);
        p.pillar = state(Blocks.f_50005_);
        p.pillarAccent = state(Blocks.f_50335_);
        p.light = state(Blocks.f_50701_);
        p.boxBase = state(Blocks.f_50705_);
        p.boxBand = state(Blocks.f_50335_);
        p.boxFloor = state(Blocks.f_50741_);
        p.carpet = state(Blocks.f_50108_);
        p.boxWallA = state(Blocks.f_50041_);
        p.boxWallB = state(Blocks.f_50705_);
        p.boxBack = state(Blocks.f_50335_);
        p.roof = state(Blocks.f_50335_);
        p.roofTop = state(Blocks.f_50705_);
        p.rail = state(Blocks.f_50132_);
        p.throne = state(Blocks.f_50335_);
        p.throneTop = state(Blocks.f_50186_);
        p.towerCore = state(Blocks.f_220843_);
        p.towerShell = state(Blocks.f_50705_);
        p.towerCracked = state(Blocks.f_50741_);
        p.towerRib = state(Blocks.f_50010_);
        p.towerBandA = state(Blocks.f_50108_);
        p.towerBandB = state(Blocks.f_50041_);
        p.towerLowA = state(Blocks.f_220844_);
        p.towerLowB = state(Blocks.f_220843_);
        p.basin = state(Blocks.f_49990_);
        p.basinBottom = state(Blocks.f_50335_);
        p.towerFloor = state(Blocks.f_50335_);
        p.battlement = state(Blocks.f_50705_);
        p.battlementTop = state(Blocks.f_50335_);
        return p;
    }

    public static ArenaPalette party() {
        // Builds on dream() and sets checker. floorBase and floorCracked both take f_50544_, and
        // floorAlt1 and floorAlt2 both take f_50545_, the same two-block layout as dance and swap.
        var p = dream();
        p.checker = true;
        p.rockA = state(Blocks.f_50293_);
        p.rockB = state(Blocks.f_50289_);
        p.rockC = state(Blocks.f_50290_);
        p.ore1 = state(Blocks.f_50141_);
        p.ore2 = state(Blocks.f_50074_);
        p.sub = state(Blocks.f_50542_);
        p.floorBase = state(Blocks.f_50544_);
        p.floorCracked = state(Blocks.f_50544_);
        p.floorAlt1 = state(Blocks.f_50545_);
        p.floorAlt2 = state(Blocks.f_50545_);
        p.emblemCore = state(Blocks.f_50532_);
        p.emblemRing = state(Blocks.f_50494_);
        p.ring6 = state(Blocks.f_50542_);
        p.ring10A = state(Blocks.f_50495_);
        p.ring10B = state(Blocks.f_50543_);
        p.line = state(Blocks.f_50542_);
        p.lineAccent = state(Blocks.f_50494_);
        p.floorLight = state(Blocks.f_220861_);
        p.stain = state(Blocks.f_50496_);
        p.edge = state(Blocks.f_50542_);
        p.wall = state(Blocks.f_50542_);
        p.wallCracked = state(Blocks.f_50496_);
        p.wallAccent = state(Blocks.f_220861_);
        p.wallChisel = state(Blocks.f_50532_);
        p.wallTop = state(Blocks.f_50542_);
        p.bars = state(Blocks.f_50370_);
        // post and rail both take f_271219_.
        p.post = state(Blocks.f_271219_);
        p.lantern = state(Blocks.f_50681_);
        p.gateFloor = state(Blocks.f_50542_);
        p.moatFloor = state(Blocks.f_50545_);
        p.moatFluid = state(Blocks.f_49990_);
        p.moatCrust = state(Blocks.f_49990_);
        p.fill = state(Blocks.f_50542_);
        p.front = state(Blocks.f_50496_);
        p.frontAccent = state(Blocks.f_50494_);
        p.seatA = state(Blocks.f_271206_);
        p.seatB = state(Blocks.f_50270_);
        p.aisleStairs = state(Blocks.f_50284_);
        p.aisleTop = state(Blocks.f_50333_);
        p.standA = state(Blocks.f_50108_);
        p.standACracked = state(Blocks.f_50042_);
        p.standB = state(Blocks.f_50097_);
        p.standBCracked = state(Blocks.f_50099_);
        p.standTop = state(Blocks.f_50145_);
        p.back = state(Blocks.f_50542_);
        p.backAlt = state(Blocks.f_50496_);
        p.pillar = state(Blocks.f_50283_);
        p.pillarAccent = state(Blocks.f_220861_);
        p.light = state(Blocks.f_220860_);
        p.boxBase = state(Blocks.f_50542_);
        p.boxBand = state(Blocks.f_50074_);
        p.boxFloor = state(Blocks.f_50333_);
        p.carpet = state(Blocks.f_50504_);
        p.boxWallA = state(Blocks.f_50206_);
        p.boxWallB = state(Blocks.f_50545_);
        p.boxBack = state(Blocks.f_50528_);
        p.roof = state(Blocks.f_50504_);
        p.roofTop = state(Blocks.f_50542_);
        p.rail = state(Blocks.f_271219_);
        p.throne = state(Blocks.f_50074_);
        p.throneTop = state(Blocks.f_50145_);
        p.towerCore = state(Blocks.f_50542_);
        p.towerShell = state(Blocks.f_50496_);
        p.towerCracked = state(Blocks.f_50544_);
        p.towerRib = state(Blocks.f_50542_);
        p.towerBandA = state(Blocks.f_50494_);
        p.towerBandB = state(Blocks.f_50545_);
        p.towerLowA = state(Blocks.f_50293_);
        p.towerLowB = state(Blocks.f_50289_);
        p.basin = state(Blocks.f_49990_);
        p.basinBottom = state(Blocks.f_220861_);
        p.towerFloor = state(Blocks.f_50542_);
        p.smokeBase = state(Blocks.f_50542_);
        p.battlement = state(Blocks.f_50496_);
        p.battlementTop = state(Blocks.f_50145_);
        return p;
    }

    public static ArenaPalette glass() {
        // Builds on dream() and gives f_50016_ to rockA, rockB, rockC, ore1, ore2 and all three
        // moat roles, so those eight roles share one block. f_50058_ fills many of the remaining
        // ground, filler, box and tower roles.
        var p = dream();
        p.rockA = state(Blocks.f_50016_);
        p.rockB = state(Blocks.f_50016_);
        p.rockC = state(Blocks.f_50016_);
        p.ore1 = state(Blocks.f_50016_);
        p.ore2 = state(Blocks.f_50016_);
        p.sub = state(Blocks.f_50058_);
        p.floorBase = state(Blocks.f_50058_);
        p.floorCracked = state(Blocks.f_50203_);
        p.floorAlt1 = state(Blocks.f_50147_);
        p.floorAlt2 = state(Blocks.f_50208_);
        p.emblemCore = state(Blocks.f_50386_);
        p.emblemRing = state(Blocks.f_50354_);
        p.ring6 = state(Blocks.f_50568_);
        p.ring10A = state(Blocks.f_50147_);
        p.ring10B = state(Blocks.f_50203_);
        p.line = state(Blocks.f_50147_);
        p.lineAccent = state(Blocks.f_50333_);
        p.floorLight = state(Blocks.f_50386_);
        p.stain = state(Blocks.f_50203_);
        p.bone = state(Blocks.f_50283_);
        p.edge = state(Blocks.f_50354_);
        p.wall = state(Blocks.f_50333_);
        p.wallCracked = state(Blocks.f_50058_);
        p.wallAccent = state(Blocks.f_50386_);
        p.wallChisel = state(Blocks.f_50282_);
        p.wallTop = state(Blocks.f_50472_);
        p.bars = state(Blocks.f_50185_);
        p.post = state(Blocks.f_50615_);
        p.lantern = state(Blocks.f_50681_);
        p.gateFloor = state(Blocks.f_50058_);
        p.moatFloor = state(Blocks.f_50016_);
        p.moatFluid = state(Blocks.f_50016_);
        p.moatCrust = state(Blocks.f_50016_);
        p.fill = state(Blocks.f_50058_);
        p.front = state(Blocks.f_50333_);
        p.frontAccent = state(Blocks.f_50203_);
        p.seatA = state(Blocks.f_50284_);
        p.seatB = state(Blocks.f_50637_);
        p.aisleStairs = state(Blocks.f_50284_);
        p.aisleTop = state(Blocks.f_50333_);
        p.standA = state(Blocks.f_50147_);
        p.standACracked = state(Blocks.f_50058_);
        p.standB = state(Blocks.f_50203_);
        p.standBCracked = state(Blocks.f_50058_);
        p.standTop = state(Blocks.f_50354_);
        p.back = state(Blocks.f_50147_);
        p.backAlt = state(Blocks.f_50058_);
        p.pillar = state(Blocks.f_50283_);
        p.pillarAccent = state(Blocks.f_50386_);
        p.light = state(Blocks.f_50386_);
        p.boxBase = state(Blocks.f_50333_);
        p.boxBand = state(Blocks.f_50386_);
        p.boxFloor = state(Blocks.f_50058_);
        p.carpet = state(Blocks.f_50203_);
        p.boxWallA = state(Blocks.f_50058_);
        p.boxWallB = state(Blocks.f_50283_);
        p.boxBack = state(Blocks.f_50354_);
        p.roof = state(Blocks.f_50058_);
        p.roofTop = state(Blocks.f_50333_);
        p.rail = state(Blocks.f_50185_);
        p.throne = state(Blocks.f_50354_);
        p.throneTop = state(Blocks.f_50386_);
        p.towerCore = state(Blocks.f_50058_);
        p.towerShell = state(Blocks.f_50147_);
        p.towerCracked = state(Blocks.f_50058_);
        p.towerRib = state(Blocks.f_50283_);
        p.towerBandA = state(Blocks.f_50386_);
        p.towerBandB = state(Blocks.f_50203_);
        p.towerLowA = state(Blocks.f_50058_);
        p.towerLowB = state(Blocks.f_50354_);
        p.basin = state(Blocks.f_49990_);
        p.basinBottom = state(Blocks.f_50386_);
        p.towerFloor = state(Blocks.f_50058_);
        p.smokeBase = state(Blocks.f_50333_);
        p.battlement = state(Blocks.f_50333_);
        p.battlementTop = state(Blocks.f_50058_);
        return p;
    }

    public static ArenaPalette swap() {
        // Builds on dream() with checker on. floorBase pairs with floorCracked on f_50499_, and
        // floorAlt1 pairs with floorAlt2 on f_50543_. All three moat roles take f_50016_.
        var p = dream();
        p.checker = true;
        p.rockA = state(Blocks.f_50492_);
        p.rockB = state(Blocks.f_50259_);
        p.rockC = state(Blocks.f_50443_);
        p.ore1 = state(Blocks.f_50723_);
        p.ore2 = state(Blocks.f_152490_);
        p.sub = state(Blocks.f_50259_);
        p.floorBase = state(Blocks.f_50499_);
        p.floorCracked = state(Blocks.f_50499_);
        p.floorAlt1 = state(Blocks.f_50543_);
        p.floorAlt2 = state(Blocks.f_50543_);
        p.emblemCore = state(Blocks.f_50535_);
        p.emblemRing = state(Blocks.f_50527_);
        p.ring6 = state(Blocks.f_50492_);
        p.ring10A = state(Blocks.f_50296_);
        p.ring10B = state(Blocks.f_50288_);
        p.line = state(Blocks.f_50492_);
        p.lineAccent = state(Blocks.f_50441_);
        p.floorLight = state(Blocks.f_220860_);
        p.stain = state(Blocks.f_50492_);
        p.edge = state(Blocks.f_50443_);
        p.wall = state(Blocks.f_50492_);
        p.wallCracked = state(Blocks.f_50441_);
        p.wallAccent = state(Blocks.f_50499_);
        p.wallChisel = state(Blocks.f_50543_);
        p.wallTop = state(Blocks.f_50443_);
        p.bars = state(Blocks.f_50183_);
        p.post = state(Blocks.f_50614_);
        p.lantern = state(Blocks.f_50682_);
        p.gateFloor = state(Blocks.f_50492_);
        p.moatFloor = state(Blocks.f_50016_);
        p.moatFluid = state(Blocks.f_50016_);
        p.moatCrust = state(Blocks.f_50016_);
        p.fill = state(Blocks.f_50259_);
        p.front = state(Blocks.f_50492_);
        p.frontAccent = state(Blocks.f_50499_);
        p.seatA = state(Blocks.f_50442_);
        p.seatB = state(Blocks.f_50634_);
        p.aisleStairs = state(Blocks.f_50634_);
        p.aisleTop = state(Blocks.f_50443_);
        p.standA = state(Blocks.f_50499_);
        p.standACracked = state(Blocks.f_50296_);
        p.standB = state(Blocks.f_50543_);
        p.standBCracked = state(Blocks.f_50288_);
        p.standTop = state(Blocks.f_50441_);
        p.back = state(Blocks.f_50492_);
        p.backAlt = state(Blocks.f_50443_);
        p.pillar = state(Blocks.f_50441_);
        p.pillarAccent = state(Blocks.f_220860_);
        p.light = state(Blocks.f_220859_);
        p.boxBase = state(Blocks.f_50492_);
        p.boxBand = state(Blocks.f_50499_);
        p.boxFloor = state(Blocks.f_50443_);
        p.carpet = state(Blocks.f_50543_);
        p.boxWallA = state(Blocks.f_50209_);
        p.boxWallB = state(Blocks.f_50148_);
        p.boxBack = state(Blocks.f_50441_);
        p.roof = state(Blocks.f_50492_);
        p.roofTop = state(Blocks.f_50443_);
        p.rail = state(Blocks.f_50614_);
        p.throne = state(Blocks.f_50441_);
        p.throneTop = state(Blocks.f_50723_);
        p.towerCore = state(Blocks.f_50259_);
        p.towerShell = state(Blocks.f_50492_);
        p.towerCracked = state(Blocks.f_50441_);
        p.towerRib = state(Blocks.f_50443_);
        p.towerBandA = state(Blocks.f_50499_);
        p.towerBandB = state(Blocks.f_50543_);
        p.towerLowA = state(Blocks.f_50259_);
        p.towerLowB = state(Blocks.f_50443_);
        // basin takes f_50723_ and basinBottom takes f_50080_, the same basin pair shadow and
        // abyss use.
        p.basin = state(Blocks.f_50723_);
        p.basinBottom = state(Blocks.f_50080_);
        p.towerFloor = state(Blocks.f_50492_);
        p.smokeBase = state(Blocks.f_50259_);
        p.battlement = state(Blocks.f_50492_);
        p.battlementTop = state(Blocks.f_50443_);
        return p;
    }

    public static ArenaPalette fragile() {
        // Builds on dream() and sets lavaBed, so it and rift are the two palettes with that flag.
        // It also gives all three moat roles f_50016_.
        var p = dream();
        p.lavaBed = true;
        p.rockA = state(Blocks.f_152550_);
        p.rockB = state(Blocks.f_152551_);
        p.rockC = state(Blocks.f_50137_);
        p.ore1 = state(Blocks.f_50450_);
        p.ore2 = state(Blocks.f_152490_);
        p.sub = state(Blocks.f_50450_);
        p.floorBase = state(Blocks.f_152559_);
        p.floorCracked = state(Blocks.f_152595_);
        p.floorAlt1 = state(Blocks.f_152497_);
        p.floorAlt2 = state(Blocks.f_152555_);
        p.emblemCore = state(Blocks.f_152490_);
        p.emblemRing = state(Blocks.f_50354_);
        p.ring6 = state(Blocks.f_50568_);
        p.ring10A = state(Blocks.f_152497_);
        p.ring10B = state(Blocks.f_152594_);
        p.line = state(Blocks.f_152555_);
        p.lineAccent = state(Blocks.f_152593_);
        p.floorLight = state(Blocks.f_50386_);
        p.stain = state(Blocks.f_152595_);
        p.bone = state(Blocks.f_152497_);
        p.edge = state(Blocks.f_50354_);
        p.wall = state(Blocks.f_152589_);
        p.wallCracked = state(Blocks.f_152594_);
        p.wallAccent = state(Blocks.f_50386_);
        p.wallChisel = state(Blocks.f_152593_);
        p.wallTop = state(Blocks.f_152555_);
        p.bars = state(Blocks.f_50183_);
        p.post = state(Blocks.f_152592_);
        p.lantern = state(Blocks.f_50682_);
        p.gateFloor = state(Blocks.f_152555_);
        p.moatFloor = state(Blocks.f_50016_);
        p.moatFluid = state(Blocks.f_50016_);
        p.moatCrust = state(Blocks.f_50016_);
        p.fill = state(Blocks.f_152551_);
        p.front = state(Blocks.f_152589_);
        p.frontAccent = state(Blocks.f_50354_);
        p.seatA = state(Blocks.f_152560_);
        p.seatB = state(Blocks.f_152590_);
        p.aisleStairs = state(Blocks.f_152556_);
        p.aisleTop = state(Blocks.f_152555_);
        p.standA = state(Blocks.f_152559_);
        p.standACracked = state(Blocks.f_152595_);
        p.standB = state(Blocks.f_152497_);
        p.standBCracked = state(Blocks.f_50354_);
        p.standTop = state(Blocks.f_50568_);
        p.back = state(Blocks.f_152589_);
        p.backAlt = state(Blocks.f_152594_);
        p.pillar = state(Blocks.f_50137_);
        p.pillarAccent = state(Blocks.f_50386_);
        p.light = state(Blocks.f_50386_);
        p.boxBase = state(Blocks.f_152589_);
        p.boxBand = state(Blocks.f_152490_);
        p.boxFloor = state(Blocks.f_152555_);
        p.carpet = state(Blocks.f_50097_);
        p.boxWallA = state(Blocks.f_50354_);
        p.boxWallB = state(Blocks.f_152497_);
        p.boxBack = state(Blocks.f_50568_);
        p.roof = state(Blocks.f_152559_);
        p.roofTop = state(Blocks.f_152497_);
        p.rail = state(Blocks.f_152562_);
        p.throne = state(Blocks.f_152490_);
        p.throneTop = state(Blocks.f_50386_);
        p.towerCore = state(Blocks.f_152551_);
        p.towerShell = state(Blocks.f_152589_);
        p.towerCracked = state(Blocks.f_152594_);
        p.towerRib = state(Blocks.f_50137_);
        p.towerBandA = state(Blocks.f_50354_);
        p.towerBandB = state(Blocks.f_152490_);
        p.towerLowA = state(Blocks.f_152550_);
        p.towerLowB = state(Blocks.f_152551_);
        // basin and basinBottom are assigned the blocks their fields start with (f_49991_ and
        // f_50450_). The basin here therefore matches hell's even though the towers around it
        // change.
        p.basin = state(Blocks.f_49991_);
        p.basinBottom = state(Blocks.f_50450_);
        p.towerFloor = state(Blocks.f_152555_);
        p.smokeBase = state(Blocks.f_152497_);
        p.battlement = state(Blocks.f_152589_);
        p.battlementTop = state(Blocks.f_152555_);
        return p;
    }

    public static ArenaPalette wtf() {
        // Builds on dream() and sets almost every role, including bone, bars and smokeBase. sea,
        // chain, smoke, fire, fireBase and signal keep their hell or dream() values.
        var p = dream();
        p.rockA = state(Blocks.f_50352_);
        p.rockB = state(Blocks.f_50471_);
        p.rockC = state(Blocks.f_152544_);
        p.ore1 = state(Blocks.f_152600_);
        p.ore2 = state(Blocks.f_152490_);
        p.sub = state(Blocks.f_50493_);
        p.floorBase = state(Blocks.f_50720_);
        p.floorCracked = state(Blocks.f_50057_);
        p.floorAlt1 = state(Blocks.f_50186_);
        p.floorAlt2 = state(Blocks.f_50133_);
        p.emblemCore = state(Blocks.f_50723_);
        p.emblemRing = state(Blocks.f_50716_);
        p.ring6 = state(Blocks.f_50536_);
        p.ring10A = state(Blocks.f_50528_);
        p.ring10B = state(Blocks.f_50531_);
        p.line = state(Blocks.f_50335_);
        p.lineAccent = state(Blocks.f_50078_);
        p.floorLight = state(Blocks.f_220859_);
        p.stain = state(Blocks.f_152544_);
        p.bone = state(Blocks.f_50453_);
        p.edge = state(Blocks.f_220844_);
        p.wall = state(Blocks.f_50076_);
        p.wallCracked = state(Blocks.f_50079_);
        p.wallAccent = state(Blocks.f_50074_);
        p.wallChisel = state(Blocks.f_50090_);
        p.wallTop = state(Blocks.f_50705_);
        // bars takes f_50132_ and rail takes the same block further down, while post gets
        // f_50274_, so in wtf rail does not follow post as it does in the defaults.
        p.bars = state(Blocks.f_50132_);
        p.post = state(Blocks.f_50274_);
        p.lantern = state(Blocks.f_50682_);
        p.gateFloor = state(Blocks.f_50108_);
        p.moatFloor = state(Blocks.f_50377_);
        p.moatFluid = state(Blocks.f_49990_);
        p.moatCrust = state(Blocks.f_50374_);
        p.fill = state(Blocks.f_50493_);
        p.front = state(Blocks.f_50076_);
        p.frontAccent = state(Blocks.f_50527_);
        p.seatA = state(Blocks.f_50086_);
        p.seatB = state(Blocks.f_50193_);
        p.aisleStairs = state(Blocks.f_50633_);
        p.aisleTop = state(Blocks.f_50705_);
        p.standA = state(Blocks.f_50100_);
        p.standACracked = state(Blocks.f_50099_);
        p.standB = state(Blocks.f_50494_);
        p.standBCracked = state(Blocks.f_50499_);
        p.standTop = state(Blocks.f_50186_);
        p.back = state(Blocks.f_50076_);
        p.backAlt = state(Blocks.f_220844_);
        p.pillar = state(Blocks.f_49999_);
        p.pillarAccent = state(Blocks.f_220859_);
        p.light = state(Blocks.f_220861_);
        p.boxBase = state(Blocks.f_50074_);
        p.boxBand = state(Blocks.f_50090_);
        p.boxFloor = state(Blocks.f_50100_);
        p.carpet = state(Blocks.f_50099_);
        p.boxWallA = state(Blocks.f_50202_);
        p.boxWallB = state(Blocks.f_50204_);
        p.boxBack = state(Blocks.f_50536_);
        p.roof = state(Blocks.f_50181_);
        p.roofTop = state(Blocks.f_50180_);
        p.rail = state(Blocks.f_50132_);
        p.throne = state(Blocks.f_50335_);
        p.throneTop = state(Blocks.f_50186_);
        p.towerCore = state(Blocks.f_50493_);
        p.towerShell = state(Blocks.f_50076_);
        p.towerCracked = state(Blocks.f_50079_);
        p.towerRib = state(Blocks.f_49999_);
        p.towerBandA = state(Blocks.f_50496_);
        p.towerBandB = state(Blocks.f_50495_);
        p.towerLowA = state(Blocks.f_50352_);
        p.towerLowB = state(Blocks.f_50471_);
        p.basin = state(Blocks.f_49990_);
        p.basinBottom = state(Blocks.f_50374_);
        p.towerFloor = state(Blocks.f_50705_);
        p.smokeBase = state(Blocks.f_50335_);
        p.battlement = state(Blocks.f_50076_);
        p.battlementTop = state(Blocks.f_50186_);
        return p;
    }
}
