/*
 * Runs a libGDX and Box2D side-scrolling driving game. A menu leads to five tiled-map levels, all
 * loaded into one shared World. In each, a dynamic body rides on two wheel joints and carries a
 * third body on another joint. Button listeners set many boolean flags, and render() reads them
 * every frame to choose the background, map renderer, sprites and text to draw. render() then
 * calls logic(), which advances a frame counter, switches music and drives one wheel motor while
 * the screen is touched. Contacts between fixtures with chosen filter group indices end the run or
 * reveal the next level's button, and loadvitri() rebuilds the bodies whenever a level starts or
 * restarts.
 */
package com.lorretra;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import net.dermetfan.gdx.physics.box2d.Box2DMapObjectParser;

public class Lorretra extends ApplicationAdapter implements ContactListener,
		AdsController {
	/**
	 * Scale from pixels to world units: 0.1 means 1 world unit spans 10 pixels, so a body at x = 4
	 * is drawn at pixel 40. render() hard-codes scl(10) for sprites, so that factor must stay the
	 * inverse of this value.
	 */
	private static final float pixel_to_met = 0.1f;
	/**
	 * Atlas region names that loadvitri() iterates; each name also selects the fixture shape name
	 * + ".png", and the name "oto" decides which created body is stored in the oto field.
	 */
	private String[] ten = { "oto" };
	private String[] ten1 = { "hinh" };

	/**
	 * Joints from oto to banhxe; like denoto, these are created with no motor and never driven
	 * afterwards.
	 */
	private Array<WheelJoint> cacdongco = new Array<WheelJoint>();
	/**
	 * Joints from oto to banhxe1; logic() turns on a motor for each joint in this array while the
	 * screen is touched.
	 */
	private Array<WheelJoint> cacdongco1 = new Array<WheelJoint>();
	/**
	 * Joint from oto to hinh; all three joint arrays are cleared at the start of loadvitri()
	 * because destroying their bodies also destroys the joints.
	 */
	private Array<WheelJoint> denoto = new Array<WheelJoint>();

	/**
	 * Scales map drawing and, multiplied by pixel_to_met, gives the parser unit scale: 1.5 * 0.1 =
	 * 0.15 world units per map pixel.
	 */
	private float zoom = 1.5f;

	/**
	 * Group indices given to the hinh and banhxe1 fixtures; beginContact() tests them against
	 * groups 2 and 4 to 8, which no fixture built in this class sets.
	 */
	private static final short group_hinh = 1;
	private static final short group_banhxe = 3;

	public BitmapFont font;
	private BitmapFont font1;
	private World world;
	private OrthographicCamera camera;
	SpriteBatch batch;

	/**
	 * Receives all input and holds the button tables; stage1 holds only the background actor and
	 * is drawn first each frame.
	 */
	private Stage stage;

	private TextButton comeback;

	private TextButton backButton;

	private TextButton quitButton;

	/**
	 * table holds Game/Quit, table2 the level buttons, table3 the COME BACK button, table4 yes/no
	 * and table5 the Exit button; all but table start empty and are filled by listeners.
	 */
	private Table table;
	private Table table4;
	private Table table2;
	private Table table3;
	private Table table5;
	private Table table1;

	private Stage stage1;
	private TextButton yes;
	private TextButton lv1;
	private TextButton lv2;
	private TextButton lv3;
	private TextButton lv4;
	private TextButton lv5;
	private TextButton exit;
	private TextButton no;
	private Skin skin;

	private Music engineSound;
	private Music backgroundMusic;

	private Body oto;
	private Body banhxe;
	private Body banhxe1;
	private Body hinh;
	public Body duong;
	public Body duong1;
	private Body duong2;
	private Body duong4;
	private Body duong5;

	private Body cotmoc1;
	private Body cotmoc2;
	private Body cotmoc3;
	private Body cotmoc4;
	private Body cotmoc5;

	private BodyEditorLoader bodyEditorLoader;

	private TextureAtlas textureAtlas;

	private TextureAtlas textureAtlas1;

	private BodyEditorLoader bodyEditorLoader1;
	private Array<Body> hinhanh = new Array<Body>();
	/**
	 * Gates drawing of the body sprites; it stays false on the menu even though bodies already
	 * exist there.
	 */
	private boolean venhanvat = false;

	private TextButton startButton;
	/**
	 * Shows the menu background until a level button clears it.
	 */
	private boolean hinhnen = true;
	/**
	 * While true, logic() adds one to diem each frame and the time and fps text are drawn.
	 */
	private boolean tinhdiem = false;
	/**
	 * Counts rendered frames, not seconds; reaching 25000 ends the run in logic().
	 */
	private int diem = 1;
	private boolean vemap1 = false;
	/**
	 * Shows the "KY LUC" line with diem, and while it is true logic() keeps dongco false.
	 */
	private boolean kyluc = false;

	/**
	 * Allows the wheel motor to start on touch; cleared in create() so touching menu buttons does
	 * not drive the bodies loadvitri() already built.
	 */
	private boolean dongco = true;

	private boolean vehinhnen2 = false;

	private boolean vemap2 = false;

	private boolean vemap3 = false;

	private boolean vehinhnen1 = false;

	private boolean vemap4 = false;

	private boolean vehinhnen4 = false;

	private boolean vehinhnen3 = false;

	private boolean vemap5 = false;

	/**
	 * The flags from here down select the end-of-run, finish and exit texts drawn in render();
	 * nhac gates every music call in logic().
	 */
	private boolean gameover = false;

	private boolean vedich = false;

	private boolean Exit = false;

	private boolean nhac = false;

	/**
	 * Draws full-screen backgrounds chosen by the vehinhnen and hinhnen flags. Several flags can
	 * be true together, and later draws paint over earlier ones. vehinhnen1 draws hinhnen4.jpg and
	 * vehinhnen4 draws hinhnen1.jpg. Textures load when the actor is constructed, so it can only
	 * be built once Gdx is running. The width and height are captured once, so resizing does not
	 * change the drawn size. The wider images stretch past the screen: with a 1280-pixel width,
	 * vehinhnen2 draws 1280 + 426.67 ≈ 1706.67 pixels.
	 */
	public class MyActor extends Actor {
		Texture menuTexture = new Texture(Gdx.files.internal("hinhnenmenu.png"));
		Texture texture1 = new Texture(Gdx.files.internal("hinhnen1.jpg"));
		Texture texture2 = new Texture(Gdx.files.internal("hinhnen2.jpg"));
		Texture texture4 = new Texture(Gdx.files.internal("hinhnen4.jpg"));
		Texture texture3 = new Texture(Gdx.files.internal("hinhnen3.jpg"));

		float width = Gdx.graphics.getWidth();
		float height = Gdx.graphics.getHeight();

		@Override
		public void draw(Batch batch, float alpha) {
			if (vehinhnen1) {
				batch.draw(texture4, 0, 0, width, height);
			}
			if (hinhnen) {
				batch.draw(menuTexture, 0, 0, width, height);
			}
			if (vehinhnen2) {
				batch.draw(texture2, 0, 0, width + width / 3, height);
			}
			if (vehinhnen4) {
				batch.draw(texture1, 0, 0, width + width / 2, height);
			}
			if (vehinhnen3) {
				batch.draw(texture3, 0, 0, width, height);
			}
		}
	}

	/**
	 * Both ad methods forward here only when non-null, so leaving it unset makes them do nothing.
	 */
	public AdsController adsController;

	@Override
	public void create() {
		batch = new SpriteBatch();

		float h = Gdx.graphics.getHeight();
		float w = Gdx.graphics.getWidth();

		// These viewport values are overwritten at the start of every render(), so they only
		// matter before the first frame.
		camera = new OrthographicCamera(1, w / h);

		// Gravity of 12 world units per second squared downward.
		world = new World(new Vector2(0, -12f), true);

		textureAtlas = new TextureAtlas(Gdx.files.internal("tatcaanh.pack"));

		bodyEditorLoader = new BodyEditorLoader(Gdx.files.internal("body"));
		textureAtlas1 = new TextureAtlas(Gdx.files.internal("anh.pack"));
		bodyEditorLoader1 = new BodyEditorLoader(Gdx.files.internal("bodybody"));

		engineSound = Gdx.audio.newMusic(Gdx.files.internal("tiengxe.mp3"));
		backgroundMusic = Gdx.audio.newMusic(Gdx.files.internal("nhacnen.mp3"));
		// Routes fixture contacts to beginContact(), which is how levels end or advance.
		world.setContactListener(this);

		debugRenderer = new Box2DDebugRenderer();

		font = new BitmapFont(Gdx.files.internal("font.fnt"));
		font.getData().setScale(1.5f);
		font1 = new BitmapFont(Gdx.files.internal("font1.fnt"));
		font1.getData().setScale(2.3f);
		dongco = false;

		// Must come last: it builds the UI and, through button(), calls loadvitri(), so oto exists
		// before render() reads its position.
		codemenu();

	}

	/**
	 * Builds the UI stages and tables once; only the first table gets buttons here, and the rest
	 * are filled later by click listeners.
	 */
	private void codemenu() {
		stage1 = new Stage();
		MyActor myActor = new MyActor();
		stage1.addActor(myActor);

		skin = new Skin(Gdx.files.internal("uiskin.json"));

		stage = new Stage();
		table = new Table();
		table.setWidth(stage.getWidth());
		table.setPosition(0, Gdx.graphics.getHeight() / 2);
		startButton = new TextButton("Game ", skin);
		quitButton = new TextButton("Quit ", skin);
		table.add(startButton).size(80, 50).padBottom(20);
		table.row();
		table.add(quitButton).size(80, 50);
		stage.addActor(table);

		table2 = new Table();
		table2.setWidth(stage.getWidth());
		table2.setPosition(0, Gdx.graphics.getHeight() / 2);
		lv1 = new TextButton("START", skin);
		lv2 = new TextButton("Lever2", skin);
		lv3 = new TextButton("Lever3", skin);
		lv4 = new TextButton("lever4", skin);
		lv5 = new TextButton("lever5", skin);

		table2.clear();

		table3 = new Table();
		comeback = new TextButton("COME BACK", skin);
		table3.setWidth(stage.getWidth());
		table3.setPosition(0, Gdx.graphics.getHeight() / 2);

		table3.clear();

		table4 = new Table();
		table4.setWidth(stage.getWidth());
		table4.setPosition(0, Gdx.graphics.getHeight() / 2);

		yes = new TextButton("yes", skin);
		no = new TextButton("no", skin);

		table4.clear();

		table5 = new Table();
		table5.setPosition(Gdx.graphics.getWidth() - 40,
				Gdx.graphics.getHeight() - 30);

		exit = new TextButton("Exit", skin);

		table5.clear();

		// Only stage gets input; stage1 is draw-only.
		Gdx.input.setInputProcessor(stage);

		this.button();

	}

	/**
	 * Attaches every click listener. Level n disposes map n-1 and destroys the road and marker
	 * bodies parsed for level n-1, so levels must be entered in order from lv1. Each level
	 * listener destroys the four bodies from the last loadvitri(), then parses the new map and
	 * calls loadvitri() again.
	 */
	private void button() {
		quitButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}
		});
		startButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				dongco = false;
				// Swaps the Game/Quit table for one holding only the START button.
				table.clear();
				table2.add(lv1).size(80, 50).padBottom(10);

				stage.addActor(table2);
			}
		});

		lv1.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				table5.add(exit);
				stage.addActor(table5);
				nhac = true;
				vehinhnen3 = false;
				vehinhnen4 = false;
				vemap4 = false;
				vehinhnen1 = true;
				vemap5 = false;
				dongco = true;
				diem = 0;
				vehinhnen2 = false;
				vemap1 = true;
				tinhdiem = true;
				venhanvat = true;
				hinhnen = false;
				gameover = false;
				vemap3 = false;
				kyluc = false;
				table.clear();
				table2.clear();
				// Removes the bodies loadvitri() built at startup; their joints go with them in
				// Box2D, and loadvitri() then respawns everything at the start position.
				world.destroyBody(banhxe);
				world.destroyBody(hinh);
				world.destroyBody(oto);
				world.destroyBody(banhxe1);

				map = new TmxMapLoader().load("map1.tmx");

				renderer = new OrthogonalTiledMapRenderer(map, zoom);
				Box2DMapObjectParser parser = new Box2DMapObjectParser();
				// Matches the renderer's zoom so map objects become bodies at 0.15 world units per
				// map pixel and line up with the drawn tiles.
				parser.setUnitScale(zoom * pixel_to_met);
				parser.load(world, map);
				// Looks up bodies by their map object names; the next level's listener destroys
				// these, so a map lacking the name leaves the field null.
				duong = parser.getBodies().get("duong");
				cotmoc1 = parser.getBodies().get("cotmoc1");

				loadvitri();

			}
		});

		lv2.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Assumes map was loaded by the lv1 listener; this is why lv2 can only follow lv1.
				map.dispose();
				nhac = true;
				vehinhnen3 = false;
				vehinhnen4 = false;
				vehinhnen1 = false;
				diem = 0;
				gameover = false;
				vemap5 = false;
				vemap4 = false;
				dongco = true;
				vemap3 = false;
				vehinhnen2 = true;
				vemap2 = true;
				vemap1 = false;
				tinhdiem = true;
				venhanvat = true;
				hinhnen = false;
				kyluc = false;
				table.clear();

				table2.clear();
				table5.add(exit);
				stage.addActor(table5);

				world.destroyBody(banhxe);
				world.destroyBody(hinh);
				world.destroyBody(oto);
				world.destroyBody(banhxe1);
				world.destroyBody(duong);
				world.destroyBody(cotmoc1);

				map2 = new TmxMapLoader().load("map2.tmx");

				renderer2 = new OrthogonalTiledMapRenderer(map2, zoom);
				Box2DMapObjectParser parser2 = new Box2DMapObjectParser();
				parser2.setUnitScale(zoom * pixel_to_met);
				parser2.load(world, map2);
				duong1 = parser2.getBodies().get("duong1");
				cotmoc2 = parser2.getBodies().get("cotmoc2");

				loadvitri();

			}
		});

		lv3.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				map2.dispose();
				nhac = true;
				vemap5 = false;
				vehinhnen3 = true;
				vehinhnen4 = false;
				vehinhnen1 = false;
				vemap3 = true;
				tinhdiem = true;
				hinhnen = false;
				gameover = false;
				dongco = true;
				vemap2 = false;
				vemap1 = false;
				vemap4 = false;
				venhanvat = true;
				kyluc = false;
				diem = 0;

				table5.add(exit);
				stage.addActor(table5);

				table.clear();

				table2.clear();

				world.destroyBody(banhxe);
				world.destroyBody(hinh);
				world.destroyBody(oto);
				world.destroyBody(banhxe1);
				world.destroyBody(duong1);
				world.destroyBody(cotmoc2);

				map3 = new TmxMapLoader().load("map3.tmx");

				renderer3 = new OrthogonalTiledMapRenderer(map3, zoom);
				Box2DMapObjectParser parser3 = new Box2DMapObjectParser();
				parser3.setUnitScale(zoom * pixel_to_met);
				parser3.load(world, map3);
				duong2 = parser3.getBodies().get("duong2");
				cotmoc3 = parser3.getBodies().get("cotmoc3");

				loadvitri();

			}
		});

		lv4.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				map3.dispose();
				nhac = true;
				vehinhnen1 = false;
				vehinhnen3 = false;
				vemap4 = true;
				vehinhnen4 = true;
				vemap3 = false;
				tinhdiem = true;
				hinhnen = false;
				gameover = false;
				dongco = true;
				vemap2 = false;
				vemap1 = false;
				venhanvat = true;
				vemap5 = false;
				kyluc = false;
				diem = 0;
				table5.add(exit);
				stage.addActor(table5);

				table.clear();

				table2.clear();
				world.destroyBody(banhxe);
				world.destroyBody(hinh);
				world.destroyBody(oto);
				world.destroyBody(banhxe1);
				world.destroyBody(duong2);
				world.destroyBody(cotmoc3);

				map4 = new TmxMapLoader().load("map4.tmx");

				renderer4 = new OrthogonalTiledMapRenderer(map4, zoom);
				Box2DMapObjectParser parser4 = new Box2DMapObjectParser();
				parser4.setUnitScale(zoom * pixel_to_met);
				parser4.load(world, map4);
				duong4 = parser4.getBodies().get("duong4");
				cotmoc4 = parser4.getBodies().get("cotmoc4");

				loadvitri();

			}
		});

		lv5.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				map4.dispose();
				nhac = true;
				vemap5 = true;
				vehinhnen1 = true;
				vehinhnen2 = false;
				vehinhnen3 = false;
				vemap4 = false;
				vehinhnen4 = false;
				vemap3 = false;
				tinhdiem = true;
				hinhnen = false;
				dongco = true;
				vemap2 = false;
				vemap1 = false;
				venhanvat = true;
				kyluc = false;
				gameover = false;
				diem = 0;

				table.clear();
				table2.clear();
				table5.add(exit);
				stage.addActor(table5);
				world.destroyBody(banhxe);
				world.destroyBody(hinh);
				world.destroyBody(oto);
				world.destroyBody(banhxe1);
				world.destroyBody(duong4);
				world.destroyBody(cotmoc4);

				map5 = new TmxMapLoader().load("map5.tmx");

				renderer5 = new OrthogonalTiledMapRenderer(map5, zoom);
				Box2DMapObjectParser parser5 = new Box2DMapObjectParser();
				parser5.setUnitScale(zoom * pixel_to_met);
				parser5.load(world, map5);
				duong5 = parser5.getBodies().get("duong5");

				cotmoc5 = parser5.getBodies().get("cotmoc5");

				loadvitri();

			}
		});

		// Restarts the current level: only the four player bodies are destroyed and rebuilt, while
		// the map bodies, renderer flags and background stay as they are.
		comeback.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				world.destroyBody(banhxe);
				world.destroyBody(hinh);
				world.destroyBody(oto);
				world.destroyBody(banhxe1);
				dongco = true;
				diem = 0;
				kyluc = false;
				gameover = false;
				tinhdiem = true;
				table3.clear();
				nhac = true;
				table5.add(exit);
				stage.addActor(table5);

				loadvitri();
			}
		});

		// Pauses play by showing yes/no, stopping the counter and blocking the motor; world.step()
		// keeps running in render(), so bodies still move.
		exit.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				table4.add(yes).pad(10);
				table4.add(no);
				stage.addActor(table4);
				table5.clear();
				Exit = true;
				dongco = false;
				tinhdiem = false;
			}
		});

		yes.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}
		});

		// Undoes what the Exit listener changed and shows the Exit button again.
		no.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				table4.clear();
				table5.add(exit);
				stage.addActor(table5);
				dongco = true;
				Exit = false;
				tinhdiem = true;
				nhac = true;
			}
		});

		// Builds the first set of bodies so render() has an oto to follow while the menu is
		// showing.
		this.loadvitri();
	}

	/**
	 * Creates oto first, because the later wheel joints read this.oto. Each sprite is resized to a
	 * fixed pixel width, and that width times pixel_to_met becomes the fixture scale: 140 gives 14
	 * world units, 180 gives 18 and 30 gives 3. The same width positions the sprite origin so
	 * rotation lines up with the body. Every body is added to hinhanh with its sprite as user
	 * data, which is how render() draws it.
	 */
	private void loadvitri() {
		cacdongco.clear();
		cacdongco1.clear();
		denoto.clear();
		hinhanh.clear();
		/*
		 * oto
		 */
		for (String name : ten) {
			Sprite sprite = textureAtlas.createSprite(name);

			float chieurong = 140f;
			// Keeps the aspect ratio; for example, a 280 x 100 region becomes 140 x 50 pixels.
			float chieucao = sprite.getHeight() * chieurong / sprite.getWidth();

			sprite.setSize(chieurong, chieucao);

			BodyDef bodyDef = new BodyDef();
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			if ("oto".equals(name)) {
				bodyDef.position.set(4.f, 24.f);
			}
			Body body = world.createBody(bodyDef);

			if ("oto".equals(name)) {
				this.oto = body;
			}

			FixtureDef fd = new FixtureDef();
			fd.density = 4;

			float tyLeChuyenDoi = pixel_to_met * sprite.getWidth();

			bodyEditorLoader
					.attachFixture(body, name + ".png", fd, tyLeChuyenDoi);

			Vector2 origin = bodyEditorLoader.getOrigin(name + ".png",
					sprite.getWidth());
			sprite.setOrigin(origin.x, origin.y);
			body.setUserData(sprite);

			// Adds the field rather than the local body; they are the same object because the only
			// name in ten is "oto".
			hinhanh.add(oto);
		}

		/*
		 * banhxe
		 */
		{
			String name = "banhxe";
			Sprite sprite = textureAtlas.createSprite(name);

			float chieurong = 180f;
			float chieucao = sprite.getHeight() * chieurong / sprite.getWidth();

			sprite.setSize(chieurong, chieucao);

			BodyDef bodydef = new BodyDef();
			bodydef.type = BodyDef.BodyType.DynamicBody;

			if ("banhxe".equals(name)) {
				bodydef.position.set(-1f, 22.f);
			}
			Body body = world.createBody(bodydef);
			if ("banhxe".equals(name)) {
				this.banhxe = body;
			}

			FixtureDef fd = new FixtureDef();
			// banhxe keeps group index 0, so no branch in beginContact() reacts to it.
			fd.density = 2;
			fd.friction = 8;

			float tyLeChuyenDoi = pixel_to_met * sprite.getWidth();
			bodyEditorLoader
					.attachFixture(body, name + ".png", fd, tyLeChuyenDoi);
			Vector2 origin = bodyEditorLoader.getOrigin(name + ".png",
					sprite.getWidth());
			sprite.setOrigin(origin.x, origin.y);
			body.setUserData(sprite);
			hinhanh.add(banhxe);

			WheelJointDef wheelJointDef = new WheelJointDef();
			wheelJointDef.bodyA = oto;
			wheelJointDef.bodyB = body;
			// Anchors the wheel 3 world units along oto's local x axis; the axis along oto's local
			// y lets the wheel slide up and down like suspension.
			wheelJointDef.localAnchorA.set(3f, 0.1f);
			wheelJointDef.localAnchorB.set(body.getLocalCenter());
			wheelJointDef.localAxisA.set(0, 0.8f);
			cacdongco.add((WheelJoint) world.createJoint(wheelJointDef));

		}

		/*
		 * banhxe1
		 */
		{
			String name = "banhxe1";
			Sprite sprite = textureAtlas.createSprite(name);

			float chieurong = 180f;
			float chieucao = sprite.getHeight() * chieurong / sprite.getWidth();

			sprite.setSize(chieurong, chieucao);

			BodyDef bodydef = new BodyDef();
			bodydef.type = BodyDef.BodyType.DynamicBody;

			if ("banhxe1".equals(name)) {
				bodydef.position.set(6f, 22.f);
			}
			Body body = world.createBody(bodydef);
			if ("banhxe1".equals(name)) {
				this.banhxe1 = body;
			}

			FixtureDef fd = new FixtureDef();
			fd.density = 3.5f;
			fd.friction = 10;
			float tyLeChuyenDoi = pixel_to_met * sprite.getWidth();
			if ("banhxe1".equals(name)) {
				// Group 3 is what beginContact() matches against groups 4 to 8 to unlock levels or
				// finish.
				fd.filter.groupIndex = group_banhxe;
			}

			bodyEditorLoader
					.attachFixture(body, name + ".png", fd, tyLeChuyenDoi);
			Vector2 origin = bodyEditorLoader.getOrigin(name + ".png",
					sprite.getWidth());
			sprite.setOrigin(origin.x, origin.y);
			body.setUserData(sprite);

			hinhanh.add(banhxe1);

			WheelJointDef wh = new WheelJointDef();
			wh.bodyA = oto;
			wh.bodyB = body;
			// Places this wheel 11.5 units along oto, 8.5 units from the first wheel.
			wh.localAnchorA.set(11.5f, 0.1f);
			wh.localAnchorB.set(body.getLocalCenter());
			wh.localAxisA.set(0, 0.8f);
			cacdongco1.add((WheelJoint) world.createJoint(wh));

		}
		/*
		 * hinh
		 */

		for (String name : ten1) {
			Sprite sprite = textureAtlas1.createSprite(name);

			float chieurong = 30f;
			float chieucao = sprite.getHeight() * chieurong / sprite.getWidth();

			sprite.setSize(chieurong, chieucao);

			BodyDef bodydef = new BodyDef();
			bodydef.type = BodyDef.BodyType.DynamicBody;

			if ("hinh".equals(name)) {
				bodydef.position.set(8.f, 29.f);
			}
			Body body = world.createBody(bodydef);
			if ("hinh".equals(name)) {
				this.hinh = body;
			}

			FixtureDef fd = new FixtureDef();

			float tyLe = pixel_to_met * sprite.getWidth();
			if ("hinh".equals(name)) {
				// Group 1 makes a contact with group 2 end the run in beginContact().
				fd.filter.groupIndex = group_hinh;

			}

			bodyEditorLoader1.attachFixture(body, name + ".png", fd, tyLe);
			Vector2 origin = bodyEditorLoader1.getOrigin(name + ".png",
					sprite.getWidth());
			sprite.setOrigin(origin.x, origin.y);
			body.setUserData(sprite);
			hinhanh.add(hinh);

			WheelJointDef wh = new WheelJointDef();
			wh.bodyA = oto;
			wh.bodyB = body;
			// Joins hinh at (5, 4.5) in oto's local frame, leaving anchor B and the axis at their
			// defaults.
			wh.localAnchorA.set(5f, 4.5f);
			denoto.add((WheelJoint) world.createJoint(wh));
		}

	}

	/**
	 * Each map has its own renderer; render() uses only the one whose vemap flag is set.
	 */
	private OrthogonalTiledMapRenderer renderer;

	private TiledMap map;

	private TiledMap map3;

	private OrthogonalTiledMapRenderer renderer3;

	private OrthogonalTiledMapRenderer renderer2;

	private OrthogonalTiledMapRenderer renderer4;
	private TiledMap map2;
	private Box2DDebugRenderer debugRenderer;
	private TiledMap map4;
	private TiledMap map5;

	private OrthogonalTiledMapRenderer renderer5;

	/**
	 * Draws the background, then steps physics with the frame's variable delta (10 velocity and 4
	 * position iterations). It then renders the map with the camera in pixel units, and draws the
	 * sprites with a projection derived from a second camera pass in world units. The UI and the
	 * screen-space text follow. logic() runs last, so input affects the next step.
	 */
	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.begin();
		stage1.getViewport().apply(true);
		stage1.draw();
		batch.end();

		world.step(Gdx.graphics.getDeltaTime(), 10, 4);

		{

			camera.viewportWidth = Gdx.graphics.getWidth();
			camera.viewportHeight = Gdx.graphics.getHeight();

			Vector2 vitrioto = oto.getPosition();

			// First pass works in pixels: oto at (4, 24) gives (40, 240). The clamps stop the view
			// from showing left of or below the map origin, so on an 800 x 480 screen x becomes
			// 400 while y stays 240.
			camera.position.x = vitrioto.x / pixel_to_met;
			camera.position.y = vitrioto.y / pixel_to_met;

			if (camera.position.y < camera.viewportHeight / 2)
				camera.position.y = camera.viewportHeight / 2;
			if (camera.position.x < camera.viewportWidth / 2)
				camera.position.x = camera.viewportWidth / 2;

			camera.update();

			{
				if (vemap1) {
					renderer.setView(camera);

				}

				if (vemap1) {
					renderer.render();

				}
				if (vemap2) {
					renderer2.setView(camera);
				}
				if (vemap2) {
					renderer2.render();
				}

				if (vemap3) {
					renderer3.setView(camera);
				}
				if (vemap3) {
					renderer3.render();
				}
				if (vemap4) {
					renderer4.setView(camera);
				}
				if (vemap4) {
					renderer4.render();
				}

				if (vemap5) {
					renderer5.setView(camera);
				}
				if (vemap5) {
					renderer5.render();
				}

			}
			camera.update();
			/*
			 * thiet lap camera
			 */
			camera.viewportWidth = (Gdx.graphics.getWidth()) * pixel_to_met;

			camera.viewportHeight = (Gdx.graphics.getHeight()) * pixel_to_met;

			camera.position.x = vitrioto.x;
			camera.position.y = vitrioto.y;
			if (camera.position.y < camera.viewportHeight / 2)
				camera.position.y = camera.viewportHeight / 2;
			if (camera.position.x < camera.viewportWidth / 2)
				camera.position.x = camera.viewportWidth / 2;

			camera.update();
			// Converts the world-unit camera's lower-left corner back to pixels; for a camera x of
			// 40 this gives (40 - 40) / 0.1 = 0, matching the map view so sprites line up with the
			// tiles.
			batch.getProjectionMatrix().setToOrtho2D(
					(camera.position.x - camera.viewportWidth / 2)
							/ pixel_to_met,
					(camera.position.y - camera.viewportHeight / 2)
							/ pixel_to_met, Gdx.graphics.getWidth(),
					Gdx.graphics.getHeight());
			camera.update();

			batch.begin();
			for (Body body : hinhanh) {
				Object userdata = body.getUserData();

				if (userdata != null && userdata instanceof Sprite) {
					Sprite sprite = (Sprite) userdata;
					Vector2 vitri = body.getPosition();
					// Scales world units to pixels by 10, the inverse of pixel_to_met, and places
					// the sprite's corner at the body's origin.
					vitri.scl(10);
					sprite.setPosition(vitri.x, vitri.y);
					sprite.setRotation(MathUtils.radiansToDegrees
							* body.getAngle());

					if (venhanvat)
						sprite.draw(batch);
				}

			}
			batch.end();
			batch.begin();
			stage.getViewport().apply(true);
			stage.draw();
			batch.end();
			// Resets the projection to screen pixels so the text stays fixed while the world
			// scrolls.
			batch.getProjectionMatrix().setToOrtho2D(0, 0,
					Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

			batch.begin();
			if (tinhdiem)
				font.draw(batch, "TIME:" + diem + "/25000 s", 0,
						Gdx.graphics.getHeight() - 20);

			if (kyluc)
				font1.draw(batch, "KY LUC:" + diem,
						Gdx.graphics.getWidth() / 3,
						Gdx.graphics.getHeight() - 30);
			if (tinhdiem)
				font.draw(batch, Gdx.graphics.getFramesPerSecond() + ("fps"),
						0, Gdx.graphics.getHeight() - 70);
			if (gameover)
				font1.draw(batch, "GAME OVER", Gdx.graphics.getWidth() / 3,
						Gdx.graphics.getHeight() - 110);
			if (vedich)
				font1.draw(batch, "HAPPY", Gdx.graphics.getWidth() / 3,
						Gdx.graphics.getHeight() - 120);
			if (Exit)
				font.draw(batch, "you exit game", Gdx.graphics.getWidth() / 3,
						Gdx.graphics.getHeight() / 1.5f);

			batch.end();

			this.logic();

		}
	}

	/**
	 * Order matters in this frame step. At 24999 the COME BACK button is shown before the
	 * increment. The count then reaches 25000, which sets kyluc and gameover and stops counting.
	 * kyluc then clears dongco in the same call. While nhac is true, touching pauses the
	 * background music and plays the engine sound, and releasing does the reverse.
	 */
	private void logic() {
		if (diem == 24999) {
			table3.add(comeback);
		}
		if (diem == 24999) {
			stage.addActor(table3);

		}

		if (tinhdiem) {
			diem++;
		}
		if (diem == 25000) {
			kyluc = true;
		}
		if (diem == 25000) {
			gameover = true;
		}

		if (diem == 25000) {
			tinhdiem = false;
		}

		if (kyluc) {
			dongco = false;
		}
		if (Gdx.input.isTouched(0)) {
			if (nhac)
				backgroundMusic.pause();
		} else {
			if (nhac)
				backgroundMusic.play();
		}

		if (Gdx.input.isTouched(0)) {
			if (nhac)
				engineSound.play();
		} else {
			if (nhac)
				engineSound.pause();
		}

		// Touch with dongco set powers each banhxe1 joint with 3100 torque at -43 rad/s, which is
		// clockwise in Box2D. Releasing turns the motor off even when dongco is false.
		if (Gdx.input.isTouched(0)) {
			if (dongco) {
				for (WheelJoint wheelJoint : cacdongco1) {
					wheelJoint.enableMotor(true);
					wheelJoint.setMaxMotorTorque(3100);
					wheelJoint.setMotorSpeed(-43);
				}
			}
		} else {
			for (WheelJoint wheelJoint : cacdongco1) {
				wheelJoint.enableMotor(false);
			}

		}
	}

	/**
	 * Runs inside world.step(), so it only sets flags and changes tables and never destroys
	 * bodies, which Box2D forbids during a step. Each pair is tested in both fixture orders
	 * because Box2D reports them either way round. Group 1 with 2 ends the run. Group 3 with 4, 5,
	 * 6 or 7 shows the lv2 to lv5 button. Group 3 with 8 shows the finish text.
	 */
	@Override
	public void beginContact(Contact contact) {

		short groupA = contact.getFixtureA().getFilterData().groupIndex;
		short groupB = contact.getFixtureB().getFilterData().groupIndex;

		if ((groupA == group_hinh && groupB == 2)
				|| (groupB == group_hinh && groupA == 2)) {
			kyluc = true;
			tinhdiem = false;
			dongco = false;
			gameover = true;
			table3.add(comeback);
			stage.addActor(table3);
			nhac = false;
			table5.clear();

		}

		if ((groupA == group_banhxe && groupB == 4)
				|| (groupB == group_banhxe && groupA == 4)) {
			table2.add(lv2);
			stage.addActor(table2);
			kyluc = true;
			tinhdiem = false;
			gameover = false;

		}

		if ((groupA == group_banhxe && groupB == 5)
				|| (groupB == group_banhxe && groupA == 5)) {
			table2.add(lv3);
			stage.addActor(table2);
			kyluc = true;
			tinhdiem = false;
			gameover = false;

		}

		if ((groupA == group_banhxe && groupB == 6)
				|| (groupB == group_banhxe && groupA == 6)) {
			table2.add(lv4);
			stage.addActor(table2);
			kyluc = true;
			tinhdiem = false;
			gameover = false;

		}

		if ((groupA == group_banhxe && groupB == 7)
				|| (groupB == group_banhxe && groupA == 7)) {
			table2.add(lv5);
			stage.addActor(table2);

			kyluc = true;
			tinhdiem = false;
			gameover = false;
		}

		if ((groupA == group_banhxe && groupB == 8)
				|| (groupB == group_banhxe && groupA == 8)) {
			vedich = true;
			kyluc = true;
			tinhdiem = false;
			gameover = false;
		}

	}

	/**
	 * Empty bodies required by ContactListener; only the start of a contact matters here.
	 */
	@Override
	public void endContact(Contact contact) {

	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {

	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

	}

	/**
	 * Updates both viewports without centring the camera; MyActor keeps the size it captured at
	 * construction.
	 */
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, false);
		stage1.getViewport().update(width, height, false);
	}

	/**
	 * Map and renderer fields are null until their level is entered, hence the checks; the stages,
	 * atlases, fonts, music, world, batch, skin and debug renderer always exist after create().
	 */
	@Override
	public void dispose() {
		stage.dispose();
		stage1.dispose();
		textureAtlas.dispose();
		textureAtlas1.dispose();
		if (renderer != null)
			renderer.dispose();
		if (map != null)
			map.dispose();
		if (map3 != null)
			map3.dispose();
		if (map4 != null)
			map4.dispose();
		if (map5 != null)
			map5.dispose();
		if (renderer2 != null)
			renderer2.dispose();
		if (renderer3 != null)
			renderer3.dispose();
		if (renderer4 != null)
			renderer4.dispose();
		font.dispose();
		if (renderer5 != null)
			renderer5.dispose();
		font1.dispose();
		backgroundMusic.dispose();
		engineSound.dispose();
		if (map2 != null)
			map2.dispose();
		world.dispose();
		batch.dispose();
		skin.dispose();
		debugRenderer.dispose();

	}

	/**
	 * Forwards to adsController; with no controller set, the call does nothing.
	 */
	@Override
	public void showBannerAd() {
		if (adsController != null) {
			adsController.showBannerAd();
		}

	}

	/**
	 * Same null guard as showBannerAd().
	 */
	@Override
	public void hideBannerAd() {
		if (adsController != null) {
			adsController.hideBannerAd();

		}

	}

}
